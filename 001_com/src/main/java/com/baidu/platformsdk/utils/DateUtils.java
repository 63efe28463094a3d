/*
 * Parses and formats dates with a pattern the caller gives and the China locale, mapping null
 * input to null or "" instead of throwing.
 */
package com.baidu.platformsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the bills lists.
 */
public class DateUtils {

    protected DateUtils() {
    }

    /**
     * @return the date, or null if the text is null or does not match the pattern
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
            // the fixed locale keeps month and weekday names the same on every device.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @return the formatted date, "" for null
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
