// Stand-in for the billing service (the cashier behind doPay): billing is not rebuilt here, so
// every payment answers that nothing was paid.
package com.baidu.paysdk.api;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;

import java.util.Map;

public final class BaiduPay {
    /** The outcome of one payment. */
    public interface IBDPayCallback {
        /** stateCode: 0 paid, 1 still paying, 2 not paid. */
        void onPayResult(int stateCode);
    }

    private static final BaiduPay instance = new BaiduPay();

    private BaiduPay() {
    }

    public static BaiduPay getInstance() {
        return instance;
    }

    public void doPay(Context context, String order, IBDPayCallback callback, Map extras) {
        LogUtil.d("BaiduPay", "not paid: " + order);
        callback.onPayResult(2);
    }
}
