// Stand-in for the sign-in service's account normalization: sign-in is the host's and is not
// rebuilt here, so every request answers that the account was not normalized.
package com.baidu.wallet.core.utils;

import android.content.Context;

public final class PassUtil {
    public interface IPassNormalize {
        void onNormalize(boolean succeed);
    }

    private PassUtil() {
    }

    /** type 1 or 2 names what the wallet server asked for; msg is its reason. */
    public static void passNormalized(Context context, String msg, int type, IPassNormalize listener) {
        LogUtil.d("PassUtil", "normalization " + type + " not done: " + msg);
        listener.onNormalize(false);
    }
}
