package com.baidu.dxm.miniapp.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.dxm.miniapp.webcore.BridgeWebView;

/**
 * Shows the mini-app page named by the extra "mini_app_url" (see DXMMiniApp.gotoMiniApp).
 */
public class MiniAppMainActivity extends Activity implements IMiniAppView {
    /** DXMMiniApp.MINI_APP_VAL_FROM_DOPAY when opened from the pay flow, else 0. */
    private int intExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intExtra = getIntent().getIntExtra("intExtra", 0);
        BridgeWebView webView = new BridgeWebView(this, this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("mini_app_url"));
    }
}
