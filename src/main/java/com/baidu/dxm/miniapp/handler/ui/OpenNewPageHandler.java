/*
 * Opens a mini-app address in a new MiniAppMainActivity, passed as the MINI_APP_URL extra. The
 * current page is not finished.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.content.Intent;

import com.baidu.dxm.miniapp.DXMMiniApp;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在新页面打开小程序地址
 */
public class OpenNewPageHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            // getString makes url required. Without it, nothing is started and the page gets code
            // 10002.
            String page = new JSONObject(data).getString("url");
            activity.startActivity(new Intent(activity, MiniAppMainActivity.class).putExtra(DXMMiniApp.MINI_APP_URL, page));
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        }
        notifyH5();
    }
}
