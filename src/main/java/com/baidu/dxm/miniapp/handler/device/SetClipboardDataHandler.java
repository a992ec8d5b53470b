/*
 * Reads the string under "data" from the JSON argument and puts it on the clipboard as a
 * plain-text clip with no label. Bad JSON or a missing key answers 10002 and leaves the clipboard
 * alone.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置剪贴板内容: {"data": 文本}
 */
public class SetClipboardDataHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            // getString also turns a non-string value into text, so {"data":12} copies "12".
            String text = new JSONObject(data).getString("data");
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u9519\u8bef";
        }
        // One reply is sent on both paths.
        notifyH5();
    }
}
