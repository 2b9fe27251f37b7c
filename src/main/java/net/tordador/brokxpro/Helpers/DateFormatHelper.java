package net.tordador.brokxpro.Helpers;

public class DateFormatHelper {

    // The time stored in added_on and updated_on, in milliseconds since the epoch
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
