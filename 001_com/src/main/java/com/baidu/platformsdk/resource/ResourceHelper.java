/*
 * Resolves resource names of one type (id, string, layout, drawable, color, dimen, style, anim or
 * raw) to integer ids through Resources.getIdentifier. Lookups always search the package of the
 * given context. Every public method funnels into the private getIdentifier, and each paired name
 * differs only in spelling.
 */
package com.baidu.platformsdk.resource;

import android.content.Context;

/**
 * Looks resources up by name in the app's package and returns their ids (0 if there is none).
 * The short forms (getString, getColor, getLayout, ...) return the id as well, not the value.
 */
public class ResourceHelper {

    protected ResourceHelper() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Callers must check for 0 before using the id, since passing 0 to a resource lookup
        // fails. A null context throws. Lookup by name is slower than a compiled R constant, so
        // results are worth caching in hot paths.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        // Same lookup as getId.
        return getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * Returns the id; pass it to Context.getString to get the text.
     */
    public static int getString(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawable(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * Returns the id; the color value still needs a Resources lookup.
     */
    public static int getColor(Context context, String name) {
        return getColorId(context, name);
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getDimen(Context context, String name) {
        return getDimenId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyle(Context context, String name) {
        return getStyleId(context, name);
    }

    /**
     * anim and raw have only the Id form.
     */
    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }
}
