package com.baidu.paysdk.storage;

import android.content.Context;

/** The pay settings the user keeps in the SDK's preferences. */
public final class PayPreferenceManager {
    private static final String PREFS_NAME = "wallet_pay";

    private PayPreferenceManager() {
    }

    /** Whether the home pages hide the user's amounts. */
    public static boolean isAssetsHidden(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("assets_hidden", false);
    }
}
