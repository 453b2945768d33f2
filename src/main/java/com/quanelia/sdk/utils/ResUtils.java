/*
 * Looks the app's resources up by name, in the app's own package.
 */
package com.quanelia.sdk.utils;

import android.content.Context;

public final class ResUtils {

    private ResUtils() {
    }

    private static int getIdentifier(Context context, String key, String type) {
        // Resources.getIdentifier returns 0 when no resource has that name and type in this
        // package. It looks the name up at run time, so a renamed resource fails only when it is
        // used.
        return context.getResources().getIdentifier(key, type, context.getPackageName());
    }

    public static int getViewIdentifier(Context context, String key) {
        return getIdentifier(context, key, "id");
    }

    public static int getLayoutIdentifier(Context context, String key) {
        return getIdentifier(context, key, "layout");
    }

    public static int getDrawableIdentifier(Context context, String key) {
        return getIdentifier(context, key, "drawable");
    }

    /**
     * Returns 0 for an unknown style; a Dialog built with 0 falls back to the default theme.
     */
    public static int getStyleIdentifier(Context context, String key) {
        return getIdentifier(context, key, "style");
    }

    public static int getColorIdentifier(Context context, String key) {
        return getIdentifier(context, key, "color");
    }

    public static int getStringIdentifier(Context context, String key) {
        return getIdentifier(context, key, "string");
    }

    public static int getArrayIdentifier(Context context, String key) {
        return getIdentifier(context, key, "array");
    }

    public static int getAnimationIdentifier(Context context, String key) {
        return getIdentifier(context, key, "anim");
    }

    public static String getString(Context context, String key) {
        // An unknown key gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getString(getStringIdentifier(context, key));
    }
}
