/*
 * Checks dispatch through the bridge. A call by name through DXMBridge reaches its handler, and
 * the reply returns as onBridgeCallBack with the same callback id; an unknown name answers -1.
 * When a handler lacks a permission, it asks through a PermissionHelper fragment and answers only
 * after that request's result arrives, with 10003 on refusal.
 */
package com.baidu.dxm.miniapp.webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.dxm.miniapp.DXMMiniApp;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    private MiniAppMainActivity activity;
    private BridgeWebView webView;

    @Before
    public void openPage() {
        DXMMiniApp.initHandler(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("mini_app_url", "file:///android_asset/index.html");
        activity = Robolectric.buildActivity(MiniAppMainActivity.class, intent).setup().get();
        webView = (BridgeWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Opening the activity loads the mini_app_url page into the bridge web view.
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** Calls as the page's script does. */
    private void invoke(String name, String callbackId) {
        ((BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface("DXMBridge")).invoke(name, "{}", callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page last received, for callbackId. */
    private JSONObject reply(String callbackId) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "onBridgeCallBack(\"" + callbackId + "\",";
        // On a mismatch the message shows the script that was actually evaluated.
        assertTrue(js, js.startsWith(head) && js.endsWith(")"));
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    /** The user's answer to the system's permission dialog. */
    private void answerPermissionRequest(int result) {
        Fragment asking = activity.getFragmentManager().findFragmentByTag("PermissionHelper");
        // Delivers the answer straight to the fragment that made the request, then idles so the
        // handler's reply is posted.
        asking.onRequestPermissionsResult(5, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callByNameRepliesIntoThePageWithItsCallbackId() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // With a connected Wi-Fi network active, the test expects networkType 1.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        invoke("getNetworkType", "cb7");
        JSONObject reply = reply("cb7");
        assertEquals(0, reply.getInt("errCode"));
        assertEquals(1, reply.getJSONObject("data").getInt("networkType"));

        invoke("noSuchHandler", "cb8");
        assertEquals(-1, reply("cb8").getInt("errCode"));
    }

    @Test
    public void permissionIsAskedAndARefusalAnswers10003() throws Exception {
        invoke("getNetworkType", "cb9");
        // Nothing reaches the page while the permission request is still unanswered.
        assertEquals(null, shadowOf(webView).getLastEvaluatedJavascript());
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(10003, reply("cb9").getInt("errCode"));

        invoke("getNetworkType", "cb10");
        // The permission is granted in the shadow as well as answered as granted, and the pending
        // call then answers 0.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(0, reply("cb10").getInt("errCode"));
    }
}
