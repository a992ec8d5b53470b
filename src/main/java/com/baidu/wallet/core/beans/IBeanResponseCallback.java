package com.baidu.wallet.core.beans;

/**
 * Receives the outcome of a bean on the main thread.
 */
public interface IBeanResponseCallback {
    void handleResponse(int beanId, Object response, String msg);

    void handleFailure(int beanId, int errorCode, String msg);
}
