package com.baidu.wallet.api;

/**
 * Hears the outcome of one of the SDK's flows.
 */
public interface ICallback {
    void invoke(Object response);

    /** The outcome of an action such as storing the pay password: "-10" when the user cancelled it. */
    class DoActionResponse {
        public final String resultCode;

        public DoActionResponse(String resultCode) {
            this.resultCode = resultCode;
        }
    }
}
