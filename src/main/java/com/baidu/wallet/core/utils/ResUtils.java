/*
 * Each typed helper passes its resource type to identifier. getString and getColor then resolve
 * the returned id, so an unknown name only fails at that point.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;

/**
 * Looks resources up by name in the context's package, so screens need no generated R class.
 */
public final class ResUtils {
    private ResUtils() {
    }

    private static int identifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and id, layout,
        // drawable and string hand that 0 straight back to the caller.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int string(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        // For an unknown name the id is 0, and Context.getString throws
        // Resources.NotFoundException.
        return context.getString(string(context, name));
    }

    public static int getColor(Context context, String name) {
        // The getColor overload that takes a theme needs API 23 or later.
        return context.getResources().getColor(identifier(context, name, "color"), context.getTheme());
    }
}
