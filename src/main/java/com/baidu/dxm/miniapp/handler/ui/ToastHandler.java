/*
 * Shows or hides a short toast through one shared instance, which lets a later call cancel the
 * toast an earlier call showed. Each call first cancels any current toast. A new toast is made
 * only when the bridge handler name is the show-toast name.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.dxm.miniapp.DXMMiniApp;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示提示 (showToast)，隐藏提示 (hideToast)
 */
public class ToastHandler extends MiniAppHandler {

    private static final ToastHandler instance = new ToastHandler();
    private Toast toast;

    public static ToastHandler getInstance() {
        return instance;
    }

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        try {
            // Here title is required through getString. A show call without it answers 10002,
            // after the previous toast has already been cancelled.
            if (DXMMiniApp.MINI_APP_NATIVE_HANDLER_UI_SHOW_TOAST.equals(webView.getHandlerName())) {
                toast = Toast.makeText(activity, new JSONObject(data).getString("title"), Toast.LENGTH_SHORT);
                toast.show();
            }
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        }
        notifyH5();
    }
}
