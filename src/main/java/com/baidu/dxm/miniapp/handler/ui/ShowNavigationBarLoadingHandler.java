/*
 * Turns on the title-bar loading indicator through IMiniAppView and always answers ok; data is
 * ignored.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

/**
 * 显示标题栏加载动画
 */
public class ShowNavigationBarLoadingHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        service.setNavigationBarLoading(true);
        resultMsg = "ok";
        notifyH5();
    }
}
