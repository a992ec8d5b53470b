package com.baidu.home.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the home screens remember between visits: the balance and coupon times last seen, each
 * item's corner flag (0 for an item not yet clicked since it appeared) and whether the banner was
 * closed.
 */
public final class HomePrefs {
    private static final String PREFS_NAME = "wallet_home";

    private HomePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getBalanceTime(Context context) {
        return prefs(context).getString("balance_time", "");
    }

    public static void setBalanceTime(Context context, String time) {
        prefs(context).edit().putString("balance_time", time).apply();
    }

    public static String getCouponTime(Context context) {
        return prefs(context).getString("coupon_time", "");
    }

    public static void setCouponTime(Context context, String time) {
        prefs(context).edit().putString("coupon_time", time).apply();
    }

    public static void setCornerFlag(Context context, String name, int flag) {
        prefs(context).edit().putInt("corner_" + name, flag).apply();
    }

    /** -1 for a name that has no flag. */
    public static int getCornerFlag(Context context, String name) {
        return prefs(context).getInt("corner_" + name, -1);
    }

    /** 1 once the user closed the banner; 0 puts it back. */
    public static void setBannerFlag(Context context, int flag) {
        prefs(context).edit().putInt("banner_closed", flag).apply();
    }

    public static int isBannerClosed(Context context) {
        return prefs(context).getInt("banner_closed", 0);
    }

    /** A click marks the item seen, so the next merge gives it no native corner. */
    public static void recordClick(Context context, String name, int flag) {
        setCornerFlag(context, name, flag);
    }
}
