package com.baidu.paysdk;

import com.baidu.wallet.api.ICallback;
import com.baidu.wallet.core.utils.LogUtil;

/**
 * Tells the SDK's caller how a flow ended, through the callback the host app sets.
 */
public final class PayCallBackManager {
    public static final String RESULT_CANCEL = "-10";
    private static ICallback sClientCallback;

    private PayCallBackManager() {
    }

    public static void setClientCallback(ICallback callback) {
        sClientCallback = callback;
    }

    public static void callBackClientCancel() {
        if (sClientCallback != null) {
            sClientCallback.invoke(new ICallback.DoActionResponse(RESULT_CANCEL));
        } else {
            LogUtil.d("PayCallBackManager", "the flow was cancelled");
        }
    }
}
