/*
 * Tells the page whether a bridge method name is registered. canIUse is true exactly when
 * BridgeCenter.getHandler returns a handler for that name.
 */
package com.baidu.dxm.miniapp.handler.safe;

import android.app.Activity;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeCenter;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能否调用某个方法: {"name": 方法名} -> {"canIUse": true 或 false}
 */
public class CanIUseHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            // getString throws when name is missing, so an absent key gives the parameter error
            // 10002, not a false answer.
            String name = new JSONObject(data).getString("name");
            JSONObject result = new JSONObject();
            result.put("canIUse", BridgeCenter.getHandler(name) != null);
            resultData = result;
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u9519\u8bef";
        }
        notifyH5();
    }
}
