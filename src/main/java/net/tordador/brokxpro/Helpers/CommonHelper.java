package net.tordador.brokxpro.Helpers;

import android.util.Patterns;

/**
 * Checks of the values a user types in.
 */
public class CommonHelper {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // A mobile number is ten digits
    public static boolean isValidMobile(String mobile) {
        return mobile.matches("\\d{10}");
    }
}
