package com.baidu.dxm.miniapp.webcore;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;

import org.json.JSONObject;

/**
 * The mini-app page. The page calls a native handler with
 * {@code DXMBridge.invoke(name, dataJson, callbackId)}; the reply comes back as
 * {@code onBridgeCallBack(callbackId, replyJson)}, a function the page defines, once or (for
 * handlers that stream or listen) several times per call.
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "DXMBridge";
    public static final String JS_CALLBACK = "onBridgeCallBack";
    private final Activity activity;
    private final IMiniAppView miniAppView;
    private String handlerName;

    public BridgeWebView(Activity activity, IMiniAppView miniAppView) {
        super(activity);
        this.activity = activity;
        this.miniAppView = miniAppView;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new JsBridge(), JS_INTERFACE);
    }

    /** The object the page sees as DXMBridge. Its calls arrive on a WebView thread. */
    public class JsBridge {
        @JavascriptInterface
        public void invoke(final String name, final String data, final String callbackId) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackId);
                }
            });
        }
    }

    private void dispatch(String name, String data, final String callbackId) {
        CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String reply) {
                evaluateJavascript(JS_CALLBACK + "(" + JSONObject.quote(callbackId) + "," + reply + ")", null);
            }
        };
        MiniAppHandler handler = BridgeCenter.getHandler(name);
        if (handler == null) {
            function.onCallBack(MiniAppHandler.marshalCallbackData(-1, "\u4e0d\u652f\u6301\u7684\u65b9\u6cd5: " + name, null));
            return;
        }
        handlerName = name;
        handler.invoke(activity, miniAppView, this, getUrl(), data, function);
    }

    /** The name the page called while its handler runs, for a handler that serves two names. */
    public String getHandlerName() {
        return handlerName;
    }
}
