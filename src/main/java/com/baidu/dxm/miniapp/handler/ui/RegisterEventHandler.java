/*
 * Registers the page's callback for a named event with IMiniAppView, then answers whether the
 * registration went through.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面监听事件（如返回键 back）：事件发生时回调页面，不再执行默认操作
 */
public class RegisterEventHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            // function is also the callback stored above, so the registration answer and the
            // registered listener share one callback.
            service.registerEvent(new JSONObject(data).getString("event"), function);
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        }
        notifyH5();
    }
}
