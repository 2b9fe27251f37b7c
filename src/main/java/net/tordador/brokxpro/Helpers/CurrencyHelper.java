package net.tordador.brokxpro.Helpers;

public class CurrencyHelper {

    /**
     * Shows a whole amount in Indian rupees: the last three digits form one group and every two
     * digits before them another, so 1234567 gives ₹12,34,567.
     */
    public String convertToINR(String amount) {
        return "\u20B9" + amount.replaceAll("(\\d)(?=(\\d\\d)*\\d{3}$)", "$1,");
    }
}
