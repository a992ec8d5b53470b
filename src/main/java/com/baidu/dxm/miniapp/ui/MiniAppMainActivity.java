package com.baidu.dxm.miniapp.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the mini-app page named by the extra "mini_app_url" (see DXMMiniApp.gotoMiniApp).
 */
public class MiniAppMainActivity extends Activity implements IMiniAppView {
    /** The event the back key posts; a page listening to it handles back itself. */
    public static final String EVENT_BACK = "back";
    /** DXMMiniApp.MINI_APP_VAL_FROM_DOPAY when opened from the pay flow, else 0. */
    private int intExtra;
    private final Map<String, CallBackFunction> events = new HashMap<String, CallBackFunction>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intExtra = getIntent().getIntExtra("intExtra", 0);
        BridgeWebView webView = new BridgeWebView(this, this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("mini_app_url"));
    }

    @Override
    public void registerEvent(String event, CallBackFunction listener) {
        events.put(event, listener);
    }

    @Override
    public boolean postEvent(String event, JSONObject data) {
        CallBackFunction listener = events.get(event);
        if (listener == null) {
            return false;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("event", event);
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onCallBack(MiniAppHandler.marshalCallbackData(0, "ok", payload));
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!postEvent(EVENT_BACK, null)) {
            super.onBackPressed();
        }
    }
}
