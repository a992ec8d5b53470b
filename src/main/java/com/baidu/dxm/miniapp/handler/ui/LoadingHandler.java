/*
 * Shows or hides a progress dialog through one shared instance, which lets a later call dismiss
 * the dialog an earlier call opened. Each call first dismisses any open dialog. A new dialog is
 * opened only when the bridge handler name is the show-loading name; any other name just hides.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.baidu.dxm.miniapp.DXMMiniApp;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示加载框 (showLoading)，隐藏加载框 (hideLoading)
 */
public class LoadingHandler extends MiniAppHandler {

    private static final LoadingHandler instance = new LoadingHandler();
    private ProgressDialog dialog;

    public static LoadingHandler getInstance() {
        return instance;
    }

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        try {
            // data is parsed only on the show path, so a hide call never fails on bad data. A
            // missing title shows the dialog without text.
            if (DXMMiniApp.MINI_APP_NATIVE_HANDLER_UI_SHOW_LOADING.equals(webView.getHandlerName())) {
                dialog = ProgressDialog.show(activity, null, new JSONObject(data).optString("title"));
            }
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        }
        notifyH5();
    }
}
