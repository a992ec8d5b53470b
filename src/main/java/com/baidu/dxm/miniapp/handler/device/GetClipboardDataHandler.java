/*
 * Answers at once with the first item of the primary clip as text. resetParameter runs first
 * because the result fields live on the handler and would carry over from an earlier call.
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
 * 获取剪贴板内容: {"data": 文本}，剪贴板为空时为空串
 */
public class GetClipboardDataHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // No clip or no items give an empty string; coerceToText turns a URI or intent item into
        // text as well.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? "" : clip.getItemAt(0).coerceToText(activity);
        try {
            JSONObject result = new JSONObject();
            result.put("data", text.toString());
            resultData = result;
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = -1;
            resultMsg = e.getMessage();
        }
        // A success reply reads {"errCode":0,"errMsg":"ok","data":{"data":text}}.
        notifyH5();
    }
}
