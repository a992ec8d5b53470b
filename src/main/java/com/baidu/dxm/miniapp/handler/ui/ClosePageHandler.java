/*
 * Closes the current activity. It answers ok before finish, so the callback is sent while the page
 * is still there.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

/**
 * 关闭当前页面
 */
public class ClosePageHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        resultMsg = "ok";
        notifyH5();
        activity.finish();
    }
}
