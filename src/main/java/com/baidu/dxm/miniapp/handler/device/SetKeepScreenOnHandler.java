/*
 * Adds or clears the keep-screen-on flag on the calling activity's window, as the JSON argument's
 * keepScreenOn value says. The flag belongs to that window, so it lasts until cleared or the
 * window goes. Bad JSON or a missing or non-boolean value answers 10002 and changes nothing.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.app.Activity;
import android.view.WindowManager;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置屏幕常亮: {"keepScreenOn": true 或 false}
 */
public class SetKeepScreenOnHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            // getBoolean also accepts the strings "true" and "false".
            if (new JSONObject(data).getBoolean("keepScreenOn")) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u9519\u8bef";
        }
        notifyH5();
    }
}
