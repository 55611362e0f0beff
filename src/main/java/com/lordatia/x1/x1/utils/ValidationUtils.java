/*
 * Tests an email against Android's EMAIL_ADDRESS pattern; null gives false.
 */
package com.lordatia.x1.x1.utils;

import android.util.Patterns;

public class ValidationUtils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
