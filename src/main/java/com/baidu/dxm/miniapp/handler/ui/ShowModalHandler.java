/*
 * Shows a two-button confirm dialog and reports which button was pressed. invoke only shows the
 * dialog, and onClick sets confirm and answers. Only malformed JSON answers directly from invoke.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示对话框，回调用户点击的是确定还是取消
 */
public class ShowModalHandler extends MiniAppHandler implements DialogInterface.OnClickListener {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            JSONObject params = new JSONObject(data);
            // Missing title or content gives an empty field. Button texts fall back to the app's
            // confirm and cancel strings when confirmText or cancelText is absent.
            new AlertDialog.Builder(activity)
                    .setTitle(params.optString("title"))
                    .setMessage(params.optString("content"))
                    .setPositiveButton(params.optString("confirmText", ResUtils.getString(activity, "mini_app_confirm")), this)
                    .setNegativeButton(params.optString("cancelText", ResUtils.getString(activity, "mini_app_cancel")), this)
                    .setCancelable(false)
                    .show();
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
            notifyH5();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // confirm is true only for the positive button, and the negative one gives false. The
        // dialog is not cancelable, so these two buttons are its ways to close.
        resultData = new JSONObject(Collections.singletonMap("confirm", which == DialogInterface.BUTTON_POSITIVE));
        resultMsg = "ok";
        notifyH5();
    }
}
