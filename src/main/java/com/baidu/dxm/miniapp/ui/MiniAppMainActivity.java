/*
 * Shows a mini-app page in a BridgeWebView and gives the page's handlers an IMiniAppView. A title
 * bar, inflated from resources, lies over the page and is driven by the navigation-bar and menu
 * methods. Page listeners are kept per event name, and postEvent sends each event to its listener
 * as a normal bridge reply. The back key goes through that event path first.
 */
package com.baidu.dxm.miniapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baidu.dxm.miniapp.DXMMiniApp;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;
import com.baidu.wallet.core.utils.ResUtils;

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
    /**
     * Holds one listener per event name. Listeners are never removed, so a listener hears every
     * later post of its event.
     */
    private final Map<String, CallBackFunction> events = new HashMap<String, CallBackFunction>();
    private View titleBar;
    private TextView titleView;
    private TextView menuView;
    private View titleLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intExtra = getIntent().getIntExtra(DXMMiniApp.MINI_APP_KEY_EXTRA, 0);
        BridgeWebView webView = new BridgeWebView(this, this);
        setContentView(webView);
        // the page's own title bar lies over the top of the content, the page just below it
        titleBar = getLayoutInflater().inflate(ResUtils.layout(this, "mini_app_title_bar"), (ViewGroup) webView.getParent(), false);
        addContentView(titleBar, titleBar.getLayoutParams());
        ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin = titleBar.getLayoutParams().height;
        titleView = (TextView) titleBar.findViewById(ResUtils.id(this, "mini_app_title"));
        menuView = (TextView) titleBar.findViewById(ResUtils.id(this, "mini_app_menu"));
        titleLoading = titleBar.findViewById(ResUtils.id(this, "mini_app_title_loading"));
        webView.loadUrl(getIntent().getStringExtra(DXMMiniApp.MINI_APP_URL));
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
            // With a null data, org.json drops the key, so back posts {"event":"back"} alone.
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is the page's callback, so the event reaches the page as code 0, message
        // "ok", with the payload above.
        listener.onCallBack(MiniAppHandler.marshalCallbackData(0, "ok", payload));
        return true;
    }

    @Override
    public void onBackPressed() {
        // A page that registered "back" takes over the key, and the activity is not closed.
        // Without such a listener, back behaves as usual.
        if (!postEvent(EVENT_BACK, null)) {
            super.onBackPressed();
        }
    }

    @Override
    public void setNavigationBarTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setNavigationBarColor(int color, int textColor) {
        titleBar.setBackgroundColor(color);
        titleView.setTextColor(textColor);
        menuView.setTextColor(textColor);
    }

    @Override
    public void setNavigationBarLoading(boolean show) {
        titleLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMenu(final String[] menus, final DialogInterface.OnClickListener listener) {
        // An empty array hides the button, but the click listener below is still set.
        menuView.setVisibility(menus.length > 0 ? View.VISIBLE : View.GONE);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new dialog from the menus and listener of the latest setMenu
                // call.
                new AlertDialog.Builder(MiniAppMainActivity.this).setItems(menus, listener).show();
            }
        });
    }
}
