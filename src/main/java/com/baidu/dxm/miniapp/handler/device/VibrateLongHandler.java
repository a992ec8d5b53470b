/*
 * Vibrates the device for a duration fixed at construction, 400 ms by default. invoke stores the
 * callback and the activity, then asks PermissionHelper for VIBRATE. One of the three
 * PermissionCallback methods then either vibrates or records an error, and calls notifyH5.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.List;

/**
 * 长振动(400ms)
 */
public class VibrateLongHandler extends MiniAppHandler implements PermissionCallback {

    private static final String[] permissions = {Manifest.permission.VIBRATE};
    private final long milliseconds;
    /**
     * Kept from invoke because onGranted may run later, from the permission fragment, and needs
     * the activity to reach the vibrator service.
     */
    private Activity activity;

    public VibrateLongHandler() {
        this(400);
    }

    /**
     * Protected so that subclasses such as VibrateShortHandler can pick another duration in
     * milliseconds.
     */
    protected VibrateLongHandler(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        this.activity = activity;
        PermissionHelper.requestPermissions(activity, permissions, 7, this);
    }

    @Override
    public void onGranted() {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
        resultMsg = "ok";
        notifyH5();
    }

    /**
     * This and onShouldShowRationale both report code 10003 and differ only in the message, so the
     * page cannot tell them apart by code.
     */
    @Override
    public void onDenied(List<String> permissionsDenied) {
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u632f\u52a8\u6743\u9650";
        notifyH5();
    }

    @Override
    public void onShouldShowRationale(List<String> permissionsDeniedForever) {
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u632f\u52a8\u6743\u9650,\u7528\u6237\u9009\u62e9\u4e0d\u518d\u63d0\u9192\u83b7\u53d6\u6743\u9650";
        notifyH5();
    }
}
