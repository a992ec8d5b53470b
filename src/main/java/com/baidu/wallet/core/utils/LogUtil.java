/*
 * Thin wrappers over android.util.Log that use the shared WalletSDK tag when the caller passes an
 * empty one.
 */
package com.baidu.wallet.core.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "WalletSDK";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // An empty tag becomes WalletSDK; a null tag throws at length().
        Log.d(tag.length() == 0 ? TAG : tag, msg);
    }

    /**
     * Unlike d and e, errord uses the tag exactly as given.
     */
    public static void errord(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag.length() == 0 ? TAG : tag, msg, tr);
    }
}
