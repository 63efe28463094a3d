/*
 * Validates, masks and dials phone numbers; masking and its aliases run the same pattern check
 * first, so only valid numbers are altered.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Mobile phone numbers: 11 digits starting with 1, shown masked as 1387****400.
 */
public class PhoneUtils {

    /**
     * The whole text must be 11 digits starting with 1, so spaces, dashes or a "+86" prefix make
     * it fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    protected PhoneUtils() {
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isPhoneNo(String text) {
        return isPhoneNumber(text);
    }

    /**
     * Hides the 5th to 8th digit: "13871234400" becomes "1387****400". Text that is not a phone
     * number is returned unchanged.
     */
    public static String maskPhoneNumber(String phone) {
        if (!isPhoneNumber(phone)) {
            return phone;
        }
        // Keeps indexes 0 to 3 and 8 to 10: "13900001111" becomes "1390****111".
        return phone.substring(0, 4) + "****" + phone.substring(8);
    }

    public static String maskPhone(String phone) {
        return maskPhoneNumber(phone);
    }

    public static String formatPhoneNo(String phone) {
        return maskPhoneNumber(phone);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void dial(Context context, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; the new-task flag
        // lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
