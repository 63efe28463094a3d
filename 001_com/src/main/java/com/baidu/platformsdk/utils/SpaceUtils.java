/*
 * Compares the bytes a download needs with the free bytes on the external storage. The string
 * overload turns a size label into bytes through parseSize, and only a shortfall shows a toast.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * Checks that the download storage has room for a file before a download starts or resumes.
 */
public class SpaceUtils {

    protected SpaceUtils() {
    }

    /**
     * @param size the file size as the download list shows it: "15M", "300K", "2G" or plain bytes
     * @return true if it fits; false (with a toast) if not. A size that cannot be read counts as 0.
     */
    public static boolean checkSpace(Context context, String size) {
        return checkSpace(context, parseSize(size));
    }

    /**
     * @param bytes bytes still to be written
     * @return true if they fit; false, after telling the user, if not
     */
    public static boolean checkSpace(Context context, long bytes) {
        long free;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            free = stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for an unusable path, such as unmounted
            // storage; free is then 0, so any positive size fails.
            free = 0L;
        }
        // An unreadable size parses to 0 and always passes this test.
        if (bytes <= free) {
            return true;
        }
        ToastUtils.show(context, ResourceHelper.getStringId(context, "dk_sdcard_lack_space"));
        return false;
    }

    static long parseSize(String size) {
        if (size == null) {
            return 0L;
        }
        String s = size.trim().toUpperCase();
        // The trailing "B" is removed first, so "15MB" and "15M" read alike.
        if (s.endsWith("B")) {
            s = s.substring(0, s.length() - 1);
        }
        long unit = 1L;
        if (s.endsWith("K")) {
            unit = 1024L;
        } else if (s.endsWith("M")) {
            unit = 1024L * 1024L;
        } else if (s.endsWith("G")) {
            unit = 1024L * 1024L * 1024L;
        }
        if (unit > 1L) {
            s = s.substring(0, s.length() - 1);
        }
        try {
            // "1.5M" gives 1.5 x 1048576 = 1572864 and "300K" gives 307200; an empty or
            // non-numeric rest, such as "B" alone, gives 0.
            return (long) (Double.parseDouble(s.trim()) * unit);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
