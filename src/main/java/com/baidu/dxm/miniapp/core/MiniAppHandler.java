package com.baidu.dxm.miniapp.core;

import android.app.Activity;

import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native handler that a page calls by name through the bridge (see BridgeCenter). A handler
 * sets resultCode (0 ok, 10002 bad arguments, 10003 permission refused, -1 otherwise), resultMsg
 * and resultData, then calls notifyH5() to answer the page.
 */
public abstract class MiniAppHandler {
    protected CallBackFunction callBackFunction;
    protected int resultCode;
    protected String resultMsg;
    protected JSONObject resultData;

    public abstract void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function);

    protected void resetParameter() {
        callBackFunction = null;
        resultCode = 0;
        resultMsg = null;
        resultData = null;
    }

    /** The reply a page receives: {"errCode":..,"errMsg":..,"data":{..}}. */
    public static String marshalCallbackData(int errCode, String errMsg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    protected void notifyH5() {
        if (callBackFunction != null) {
            callBackFunction.onCallBack(marshalCallbackData(resultCode, resultMsg, resultData));
        }
    }
}
