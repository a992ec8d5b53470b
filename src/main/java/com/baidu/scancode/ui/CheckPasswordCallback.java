package com.baidu.scancode.ui;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.api.ICallback;

/**
 * Once the pay password is proved, opens the pay code with the user's card; a refused or
 * cancelled password leaves the screen as it is.
 */
class CheckPasswordCallback implements ICallback {
    private final OpenScanCodeActivity activity;

    CheckPasswordCallback(OpenScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke(Object response) {
        if (response instanceof DoActionResponse && "0".equals(((DoActionResponse) response).resultCode)) {
            DirectPayContentResponse info = PayDataCache.getInstance().getPayResponse();
            activity.requestScanCode(info != null ? info.pay.easypay.card_no : null);
        }
    }
}
