/*
 * Looks up app strings by resource name through ID, with optional format arguments.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * An unknown name resolves to id 0, for which getString throws instead of returning an empty
     * string.
     */
    public static String get(Context context, String id) {
        String s = context.getString(ID.getString(context, id));
        return s == null ? "" : s;
    }

    public static String get(Context context, String id, Object... formatArgs) {
        String s = context.getString(ID.getString(context, id), formatArgs);
        return s == null ? "" : s;
    }
}
