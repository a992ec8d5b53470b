/*
 * Collects device, app and network details into one JSON object for a page. invoke stores the
 * callback and activity, then requests network-state permission. Only after onGranted does the
 * handler read the app name and version, device identifiers, IP, MAC address, network type, build
 * fields and the H5 user agent. It puts them under fixed keys and replies through notifyH5. Denial
 * replies with code 10003 and no data.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.baidu.android.common.util.DeviceId;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.PhoneUtils;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;
import com.sylara.dxmpay.util.UaUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机信息
 */
public class GetSystemInfoHandler extends MiniAppHandler implements PermissionCallback {

    private Activity activity;

    private static final String[] permissions = {Manifest.permission.ACCESS_NETWORK_STATE};

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        this.activity = activity;
        PermissionHelper.requestPermissions(activity, permissions, 5, this);
    }


    @Override
    public void onGranted() {
        String name = PhoneUtils.getApplicationName(activity);
        // Appending "" turns the integer version code into a string, so 105 becomes "105".
        String appversioncode = PhoneUtils.getAppVersionCode(activity) + "";
        String appversionname = PhoneUtils.getAppVersionName(activity);
        String BAIDUCUID = DeviceId.getCUID(activity);
        String cuid = PhoneUtils.getCUID(activity);

        String imei = PhoneUtils.getImei(activity);
        String ip = PhoneUtils.getIpInfo();
        String macaddress = PhoneUtils.getPhisicalMac(activity);
        int networkType = NetworkUtils.getNetworkType(activity);

        // org.json drops a key whose value is null, so the empty string keeps "macaddress"
        // present. The other strings are not substituted, and a null one leaves its key out of the
        // reply.
        if (macaddress == null) {
            macaddress = "";
        }

        try {
            JSONObject result = new JSONObject();
            result.put("brand", Build.BRAND);
            result.put("model", Build.MODEL);
            result.put("BAIDUCUID", BAIDUCUID);
            result.put("appversioncode", appversioncode);
            result.put("appversionname", appversionname);
            result.put("cuid", cuid);
            result.put("imei", imei);
            result.put("ip", ip);
            result.put("macaddress", macaddress);
            result.put("name", name);
            result.put("networktype", networkType);
            // "os" is a fixed literal, while "version" is the Android release string from Build.
            result.put("os", "Android");
            result.put("ua", UaUtil.getUaForH5(activity));
            result.put("version", Build.VERSION.RELEASE);
            resultData = result;
            resultCode = 0;
            resultMsg = "ok";
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure replies with code -1, null data and the exception text.
            resultData = null;
            resultCode = -1;
            resultMsg = e.getMessage();
        }
        notifyH5();

    }


    @Override
    public void onDenied(List<String> permissionsDenied) {
        // These messages refer to network-state permission because that is the only permission
        // this handler requests.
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
