package com.baidu.traffic.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.beans.IBeanResponse;

/** A top-up order; its order string is what the cashier is asked to pay. */
public class TrafficOrderResponse implements IBeanResponse {
    public String order;

    @Override
    public boolean checkResponseValidity() {
        return !TextUtils.isEmpty(order);
    }

    @Override
    public void storeResponse(Context context) {
    }
}
