package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;

/**
 * Records the SDK's statistics events. No statistics server is reached from here, so each event
 * goes to the log.
 */
public final class PayStatisticsUtil {
    private static final String TAG = "PayStatistics";

    private PayStatisticsUtil() {
    }

    public static void onEvent(Context context, String eventId) {
        LogUtil.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label, String value) {
        LogUtil.d(TAG, "event " + eventId + " " + label + " " + value);
    }

    public static void onPageStart(Context context, String page) {
        LogUtil.d(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        LogUtil.d(TAG, "page end " + page);
    }
}
