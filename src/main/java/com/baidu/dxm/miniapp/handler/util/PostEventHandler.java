/*
 * Hands a named event and an optional data object to IMiniAppView.postEvent. It answers ok when
 * that call returns true, and code -1 when it returns false.
 */
package com.baidu.dxm.miniapp.handler.util;

import android.app.Activity;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送事件: {"event": 事件名, "data": {..}}，交给页面为该事件注册的监听
 */
public class PostEventHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            JSONObject params = new JSONObject(data);
            // optJSONObject gives null when data is absent or not an object, so the event is
            // posted without a payload instead of failing.
            if (service.postEvent(params.getString("event"), params.optJSONObject("data"))) {
                resultMsg = "ok";
            } else {
                resultCode = -1;
                resultMsg = "\u6ca1\u6709\u9875\u9762\u76d1\u542c\u8be5\u4e8b\u4ef6";
            }
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u9519\u8bef";
        }
        notifyH5();
    }
}
