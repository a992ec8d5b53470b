/*
 * Keeps a page informed of connectivity changes instead of answering once. After network-state
 * permission is granted, onGranted attaches this handler as listener to the NetworkStateReceiver
 * instance and registers it on the activity. Each later change calls onStateChange, which replies
 * through notifyH5 to the stored callback. Granting sends nothing by itself; only a denial or a
 * change produces a reply.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.core.NetworkStateReceiver;
import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听网络状态变化
 */

public class OnNetworkStatusChangeHandler extends MiniAppHandler implements NetworkStateReceiver.OnStateChangeListener, PermissionCallback {

    private static final String[] permissions = {Manifest.permission.ACCESS_NETWORK_STATE};
    private Activity activity;

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        // The activity is needed later both as the receiver's context and to register the
        // receiver.
        this.activity = activity;

        PermissionHelper.requestPermissions(activity, permissions, 5, this);
    }


    @Override
    public void onStateChange(int networkState) {
        try {
            JSONObject result = new JSONObject();
            result.put("networkType", networkState);
            resultData = result;
            resultCode = 0;
            resultMsg = "ok";
        } catch (JSONException e) {
            e.printStackTrace();
            resultData = null;
            resultCode = -1;
            resultMsg = e.getMessage();
        }
        notifyH5();
    }

    @Override
    public void onGranted() {
        NetworkStateReceiver mReceiver = NetworkStateReceiver.getInstance();
        // The listener and context are set before registerReceiver because a broadcast can be
        // delivered as soon as the receiver is registered.
        mReceiver.setListener(this);
        mReceiver.setContext(this.activity);
        //动态注册广播接收者
        IntentFilter filter = new IntentFilter();
        // The receiver is registered only for the system connectivity-change broadcast.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.activity.registerReceiver(mReceiver, filter);
    }


    @Override
    public void onDenied(List<String> permissionsDenied) {
        // Denial replies with code 10003 and no data, and no receiver is registered, so no change
        // events follow.
        resultData = null;
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u7f51\u7edc\u72b6\u6001\u6743\u9650";
        notifyH5();
    }

    @Override
    public void onShouldShowRationale(List<String> permissionsDeniedForever) {
        resultData = null;
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u7f51\u7edc\u72b6\u6001\u6743\u9650,\u7528\u6237\u9009\u62e9\u4e0d\u518d\u63d0\u9192\u83b7\u53d6\u6743\u9650";
        notifyH5();
    }


}
