/*
 * Looks resources up by name: ResourceHelper turns the name into an id, then the context returns
 * the string text or the colour value.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * Returns resource values by name: the text of a string, the ARGB value of a colour.
 * {@link ResourceHelper} returns the ids.
 */
public class ResourceStrings {

    protected ResourceStrings() {
    }

    public static String getString(Context context, String name) {
        return context.getString(ResourceHelper.getStringId(context, name));
    }

    public static int getColor(Context context, String name) {
        // Resources.getColor(int) applies no theme.
        return context.getResources().getColor(ResourceHelper.getColorId(context, name));
    }
}
