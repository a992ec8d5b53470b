package com.baidu.balance.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

/** A withdrawal the wallet server took. */
public class WithdrawResponse implements IBeanResponse {
    /** When the money is expected to arrive. */
    public String estimated_msg;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
