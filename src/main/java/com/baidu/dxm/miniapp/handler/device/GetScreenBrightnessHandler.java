/*
 * Answers with the window's brightness in the range 0 to 1, or, when the window sets none, with
 * the system setting scaled to that range.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.app.Activity;
import android.provider.Settings;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取屏幕亮度: {"value": 0 到 1}，窗口未设置时取系统亮度
 */
public class GetScreenBrightnessHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        float value = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system. The system setting, 0 to 255 with
        // 255 as fallback, is divided by 255: 128 gives about 0.502.
        if (value < 0) {
            value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("value", value);
            resultData = result;
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = -1;
            resultMsg = e.getMessage();
        }
        // On success errCode stays 0 from resetParameter.
        notifyH5();
    }
}
