/*
 * Shares page text through the system chooser. It parses data as JSON, builds a plain-text
 * ACTION_SEND intent with the title as subject, and reports to the page once through notifyH5,
 * whether or not parsing succeeded.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.app.Activity;
import android.content.Intent;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享: {"title": 标题, "content": 文字, "url": 链接}，由用户选择分享到哪个应用
 */
public class ShareHandler extends MiniAppHandler {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            JSONObject params = new JSONObject(data);
            String title = params.optString("title");
            // Content and url are joined with one space and then trimmed. A missing field adds
            // only whitespace, which trim removes, so content "hi" with no url sends just "hi".
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, (params.optString("content") + " " + params.optString("url")).trim());
            activity.startActivity(Intent.createChooser(send, title));
            resultMsg = "ok";
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u9519\u8bef";
        }
        notifyH5();
    }
}
