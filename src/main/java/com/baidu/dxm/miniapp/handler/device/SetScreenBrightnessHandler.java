/*
 * Sets the calling window's own brightness from the JSON value, leaving the system setting as it
 * is. Only values from 0 to 1, both ends included, are applied; 0.5 is set, 1.2 is refused.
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
 * 设置窗口亮度: {"value": 0 到 1}
 */
public class SetScreenBrightnessHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        double value;
        try {
            value = new JSONObject(data).getDouble("value");
        } catch (JSONException e) {
            // Unreadable input becomes -1, out of range, so it takes the same 10002 path.
            value = -1;
        }
        if (value >= 0 && value <= 1) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = (float) value;
            // The changed attributes take effect only once set back on the window.
            activity.getWindow().setAttributes(params);
            resultMsg = "ok";
        } else {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u9519\u8bef";
        }
        notifyH5();
    }
}
