/*
 * Second step of a charge. When the order bean succeeds, the order string goes with the caller's
 * token to BaiduTraffic.doPayWithToken under the same callback id. On failure the callback is
 * taken out and told with call type 2.
 */
package com.baidu.traffic.beans.sdk;

import com.baidu.traffic.datamodel.TrafficOrderResponse;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

import java.util.Map;

/** Sends the order of a charge (call type 2) to the cashier; a failed order ends the charge. */
class OrderResponseCallback implements IBeanResponseCallback {
    private final BaiduTraffic traffic;
    private final int callbackId;
    /**
     * The charge params the caller passed; only tokenValue is read here, since TrafficOrderBean
     * leaves it out of the order's fields.
     */
    private final Map params;

    OrderResponseCallback(BaiduTraffic traffic, int callbackId, Map params) {
        this.traffic = traffic;
        this.callbackId = callbackId;
        this.params = params;
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        // charge saved the token as the BDUSS
        traffic.doPayWithToken(callbackId, ((TrafficOrderResponse) response).order,
                String.valueOf(AccountManager.LOGIN_TYPE_BDUSS), (String) params.get("tokenValue"));
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        BaiduTraffic.TrafficCallback callback = traffic.getCallback(callbackId);
        // Removed before onFail, so the same id cannot be answered twice.
        traffic.removeCallback(callbackId);
        if (callback != null) {
            callback.onFail(callbackId, 2, new BaiduTraffic.ErrorInfo(errorCode, msg));
        }
    }
}
