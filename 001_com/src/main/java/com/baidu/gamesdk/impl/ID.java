/*
 * Resolves Android resource ids from names at run time, so code can refer to resources by string
 * without a compiled R reference. Most getters go through Resources.getIdentifier with the app's
 * package name and the resource type. Styleable entries are read by reflection from the app's R
 * class instead.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

import java.lang.reflect.Field;

public final class ID {
    public static final int getId(final Context context, final String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(final Context context, final String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColor(final Context context, final String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawable(final Context context, final String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayout(final Context context, final String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDimen(final Context context, final String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStyle(final Context context, final String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getRaw(final Context context, final String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getAnim(final Context context, final String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * Returns the int[] stored in R.styleable under this name, or null when no such field is
     * found.
     */
    public static int[] getStyleableArray(final Context context,
            final String name) {
        return (int[]) getResourceId(context, name, "styleable");
    }

    public static int getStyleable(final Context context, final String name) {
        // A null lookup result yields 0, like the other lookups.
        Object id = getResourceId(context, name, "styleable");
        return id == null ? 0 : (Integer) id;
    }

    // Looks up a field of the app's R.<type> class by reflection.
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static Object getResourceId(final Context context,
            final String name, final String type) {
        // The R class is looked up under the context's package name, so it must sit at
        // packageName.R. The result is the static field's value, an int[] for styleable arrays or
        // an Integer for styleable indexes. A missing nested class or field yields null, and so
        // does any reflection error after its stack trace is printed.
        String packageName = context.getPackageName();
        Class r = null;
        try {
            r = Class.forName(packageName + ".R");
            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getSimpleName().equals(type)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                for (Field field : fields) {
                    String filedName = field.getName();
                    if (filedName.equals(name)) {
                        System.out.println(filedName);
                        return field.get(null);
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, and that 0
     * is passed through to the caller.
     */
    private static int getIdentifier(final Context context, final String name, final String defType) {
        final int identifier = context.getResources().getIdentifier(name, defType, context.getPackageName());
        return filterIdentifier(name, defType, identifier);
    }

    /**
     * Returns identifier unchanged for every name and type.
     */
    private static int filterIdentifier(String name, String defType, int identifier) {
        return identifier;
    }
}
