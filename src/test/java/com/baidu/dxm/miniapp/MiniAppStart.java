package com.baidu.dxm.miniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Opens a mini-app page the way DXMMiniApp does and makes one bridge call, as the page's script would, then prints the
 * reply that goes back into the page (Robolectric runs no JavaScript):
 * mvn -q test -Dtest=MiniAppStart [-Durl=...] [-Dcall=getSystemInfo] [-Ddata={}]
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppStart {
    @Test
    public void start() throws Exception {
        String call = System.getProperty("call", "getSystemInfo");
        String data = System.getProperty("data", "{}");
        String page = "data:text/html,<script>function onBridgeCallBack(id, reply) {"
                + " document.body.textContent = JSON.stringify(reply); }"
                + " DXMBridge.invoke('" + call + "', '" + data + "', '1');</script>";
        Application app = RuntimeEnvironment.getApplication();
        // the user allows all that the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        DXMMiniApp.initHandler(app);
        DXMMiniApp.gotoMiniApp(app, System.getProperty("url", page));
        Intent intent = shadowOf(app).getNextStartedActivity();
        MiniAppMainActivity activity = Robolectric.buildActivity(MiniAppMainActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        System.out.println("page:  " + shadow.getLastLoadedUrl());
        System.out.println("call:  " + BridgeWebView.JS_INTERFACE + ".invoke('" + call + "', '" + data + "', '1')");
        ((BridgeWebView.JsBridge) shadow.getJavascriptInterface(BridgeWebView.JS_INTERFACE)).invoke(call, data, "1");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("reply: " + shadow.getLastEvaluatedJavascript());
    }
}
