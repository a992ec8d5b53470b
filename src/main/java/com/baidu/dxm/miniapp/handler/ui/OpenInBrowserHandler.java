/*
 * Opens a URL from the page with an ACTION_VIEW intent and leaves the choice of app to the system.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在浏览器中打开地址
 */
public class OpenInBrowserHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new JSONObject(data).getString("url"))));
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        } catch (ActivityNotFoundException e) {
            resultCode = -1;
            resultMsg = e.getMessage();
        }
        notifyH5();
    }
}
