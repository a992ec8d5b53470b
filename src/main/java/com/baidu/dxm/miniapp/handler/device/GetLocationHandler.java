/*
 * Returns the device's location to a page, in WGS-84 or GCJ-02 as the request asks. invoke stores
 * the raw request JSON, callback and web view, then asks for internet and location permissions. On
 * grant, queryLocation parses the request and builds Criteria from it. It gets a Location from
 * LocationHelper, converts it if needed and fills the inherited result fields before notifyH5.
 * Denial paths reply with code 10003 and no data. The coordinate and accuracy fields are instance
 * state that nothing in this class resets, so a later call on the same instance starts from the
 * previous values.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.Manifest;
import android.app.Activity;
import android.location.Criteria;
import android.location.Location;
import android.os.Build;

import com.baidu.dxm.miniapp.core.Coordinate;
import com.baidu.dxm.miniapp.core.CoordinateConverter;
import com.baidu.dxm.miniapp.core.LocationHelper;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地理位置
 */
public class GetLocationHandler extends MiniAppHandler implements PermissionCallback {

    private static final String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private String params;
    private double latitude = 0.0; // 纬度
    private double longitude = 0.0; // 经度
    private float accuracy = 0.0F; // 精准
    private BridgeWebView webView;
    private float verticalAccuracy = 0.0F; // 垂直精准
    private float horizontalAccuracy = 0.0F; //水平精准

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        // Raw request text, parsed only after permission is granted, when queryLocation runs.
        this.params = data;
        this.callBackFunction = function;
        this.webView = webView;

        PermissionHelper.requestPermissions(activity, permissions, 1, this);
    }


    // 定位 获得权限之后 开始获取定位信息
    private void queryLocation() {
        try {
            JSONObject paramsObj = new JSONObject(params);
            String coordType = paramsObj.optString("type", "wgs84").trim();
            // Only the exact lower-case "gcj02" after trimming selects GCJ-02. Anything else,
            // including "GCJ02" or a missing key, falls back to "wgs84".
            if (coordType.equals("gcj02")) {
                coordType = "gcj02";
            } else {
                coordType = "wgs84";
            }
            // 是否需要高度信息
            boolean highAccuracy = paramsObj.optInt("altitude", 0) != 0;
            // highAccuracy is true for any nonzero "altitude" value, such as 1 or -1, and false
            // for 0 or an absent key. It decides both the altitude criterion and whether altitude
            // is returned.
            Criteria criteria = new Criteria();
            // 1:低功耗 2:中等功耗 3:高功耗
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // 是否需要获取海拔信息
            criteria.setAltitudeRequired(highAccuracy);
            // 方位信息精度:1:低精度 2:中等精度 3:高精度
            criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
            // 水平精度
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setSpeedRequired(true);
            criteria.setBearingRequired(true);
            //设置对速度、海拔变化等的精度要求
            criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            // A null location means no fix was obtained and leads to the -1 failure branch with no
            // data.
            Location location = LocationHelper.getLocation(webView.getContext(), criteria);
            if (location != null) {
                accuracy = location.getAccuracy();
                // Android's accuracy is the horizontal radius.
                horizontalAccuracy = accuracy;
                if (coordType.equalsIgnoreCase("gcj02")) {
                    // The fix is converted only when GCJ-02 was requested, otherwise latitude and
                    // longitude are passed through unchanged.
                    Coordinate coordinate = CoordinateConverter.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
                    latitude = coordinate.getLatitude();
                    longitude = coordinate.getLongitude();
                } else {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

                // getVerticalAccuracyMeters exists only from API 26. On older devices, or when the
                // fix has no vertical accuracy, the field keeps its earlier value, 0.0 on first
                // use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
                    verticalAccuracy = location.getVerticalAccuracyMeters();
                }

                resultData = new JSONObject();
                resultData.put("latitude", latitude);
                resultData.put("longitude", longitude);
                // The altitude and speed keys are optional: altitude appears only when requested
                // and present, speed only when the fix carries one.
                if (highAccuracy && location.hasAltitude()) {
                    resultData.put("altitude", location.getAltitude());
                }
                if (location.hasSpeed()) {
                    resultData.put("speed", location.getSpeed());
                }

                resultData.put("accuracy", accuracy);
                resultData.put("verticalAccuracy", verticalAccuracy);
                resultData.put("horizontalAccuracy", horizontalAccuracy);
                resultCode = 0;
                resultMsg = "ok";
            } else {
                resultData = null;
                resultCode = -1;
                resultMsg = "\u83b7\u53d6\u5b9a\u4f4d\u4fe1\u606f\u5931\u8d25\u6216\u6ca1\u6709\u5b9a\u4f4d\u6743\u9650";
            }

        } catch (JSONException e) {
            // Malformed request JSON is reported as code 10002 with the parameter-error message.
            e.printStackTrace();
            resultMsg = null;
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
        }

        notifyH5();
    }


    @Override
    public void onGranted() {
        // All work happens in queryLocation, which reaches notifyH5 on both the success path and
        // the JSON-error path.
        queryLocation();
    }


    @Override
    public void onDenied(List<String> permissionsDenied) {
        // Both denial callbacks use code 10003 with null data and differ only in the message text.
        resultData = null;
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650";
        notifyH5();
    }

    @Override
    public void onShouldShowRationale(List<String> permissionsDeniedForever) {
        resultData = null;
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650,\u7528\u6237\u9009\u62e9\u4e0d\u518d\u63d0\u9192\u83b7\u53d6\u6743\u9650";
        notifyH5();
    }


}
