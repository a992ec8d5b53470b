/*
 * Answers one getChargeCards request. Whichever way the bean ends, it looks up the caller's
 * callback by sequence id, removes it from BaiduTraffic and only then reports.
 */
package com.baidu.traffic.beans.sdk;

import com.baidu.wallet.core.beans.IBeanResponseCallback;

/** Hands the card faces of getChargeCards (call type 1) to the caller's callback, then drops it. */
class ChargeCardsCallback implements IBeanResponseCallback {
    private final BaiduTraffic traffic;
    private final int seqId;

    ChargeCardsCallback(BaiduTraffic traffic, int seqId) {
        this.traffic = traffic;
        this.seqId = seqId;
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        BaiduTraffic.TrafficCallback callback = traffic.getCallback(seqId);
        // The callback is removed before it is called, so a second answer for the same id finds
        // nothing; if the caller already removed it, as TrafficFragment does in onDestroy, the
        // answer is dropped.
        traffic.removeCallback(seqId);
        if (callback != null) {
            callback.onSuccess(seqId, 1, response);
        }
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        BaiduTraffic.TrafficCallback callback = traffic.getCallback(seqId);
        traffic.removeCallback(seqId);
        if (callback != null) {
            callback.onFail(seqId, 1, new BaiduTraffic.ErrorInfo(errorCode, msg));
        }
    }
}
