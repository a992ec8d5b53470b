/*
 * Sets a title-bar menu from the menus array, with this handler as the click listener. invoke
 * answers once with the setup result. Each later selection calls onClick, which answers again with
 * the item's index.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置标题栏菜单：先回调设置结果，之后每选中一项回调其序号
 */
public class SetMenuHandler extends MiniAppHandler implements DialogInterface.OnClickListener {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            service.setMenu(ActionSheetHandler.toStrings(new JSONObject(data).getJSONArray("menus")), this);
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        }
        notifyH5();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs after invoke, possibly many times, so code, message and data are set again before
        // each answer.
        resultCode = 0;
        resultMsg = "ok";
        resultData = new JSONObject(Collections.singletonMap("index", which));
        notifyH5();
    }
}
