package com.baidu.dxm.miniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.dxm.miniapp.handler.device.GetContactCountHandler;
import com.baidu.dxm.miniapp.handler.device.GetLocationHandler;
import com.baidu.dxm.miniapp.handler.device.GetNetworkTypeHandler;
import com.baidu.dxm.miniapp.handler.device.GetSystemInfoHandler;
import com.baidu.dxm.miniapp.handler.device.OnNetworkStatusChangeHandler;
import com.baidu.dxm.miniapp.handler.device.RecordVideoHandler;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeCenter;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Opens a mini-app page and makes one bridge call, as the page's script would, then prints the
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
        // as DXMMiniApp.initHandler will
        BridgeCenter.registerHandler("getSystemInfo", new GetSystemInfoHandler());
        BridgeCenter.registerHandler("getAllDeviceInfo", new GetSystemInfoHandler());
        BridgeCenter.registerHandler("getNetworkType", new GetNetworkTypeHandler());
        BridgeCenter.registerHandler("onNetworkStatusChange", new OnNetworkStatusChangeHandler());
        BridgeCenter.registerHandler("getContactSize", new GetContactCountHandler());
        BridgeCenter.registerHandler("getLocation", new GetLocationHandler());
        BridgeCenter.registerHandler("recordVideo", new RecordVideoHandler());

        Intent intent = new Intent(app, MiniAppMainActivity.class)
                .putExtra("mini_app_url", System.getProperty("url", page)).putExtra("intExtra", 0);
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
