package com.baidu.traffic.beans.sdk;

import com.baidu.paysdk.api.BaiduPay;

/** Reports the cashier's answer to a charge (call type 2) as a PayStateModle, then drops the callback. */
class PayResultCallback implements BaiduPay.IBDPayCallback {
    private final BaiduTraffic traffic;
    private final int callbackId;

    PayResultCallback(BaiduTraffic traffic, int callbackId) {
        this.traffic = traffic;
        this.callbackId = callbackId;
    }

    @Override
    public void onPayResult(int stateCode) {
        BaiduTraffic.TrafficCallback callback = traffic.getCallback(callbackId);
        traffic.removeCallback(callbackId);
        if (callback != null) {
            callback.onSuccess(callbackId, 2, new BaiduTraffic.PayStateModle(stateCode));
        }
    }
}
