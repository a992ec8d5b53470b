/*
 * Sets the title-bar background and text colors from two color strings, answering ok or a
 * parameter error.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.graphics.Color;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置标题栏背景色和文字颜色
 */
public class SetNavigationBarColorHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            JSONObject params = new JSONObject(data);
            service.setNavigationBarColor(Color.parseColor(params.getString("color")), Color.parseColor(params.getString("textColor")));
            resultMsg = "ok";
        } catch (JSONException | IllegalArgumentException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        }
        notifyH5();
    }
}
