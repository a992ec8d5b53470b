package com.baidu.dxm.miniapp.webcore;

/**
 * Sends a handler's reply (see MiniAppHandler.marshalCallbackData) back to the page that called it.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
