/*
 * Answers a page's request for the number of device contacts. invoke stores the callback and web
 * view, then asks for contact-read permission with this object as listener. Whichever permission
 * callback fires sets the inherited resultData, resultCode and resultMsg and calls notifyH5 to
 * reply to the page.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.Manifest;
import android.app.Activity;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.ui.ContactReader;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联系人个数
 */
public class GetContactCountHandler extends MiniAppHandler implements PermissionCallback {

    private static final String[] permissions = {Manifest.permission.READ_CONTACTS};
    private BridgeWebView webView;

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        // Kept only for its context, which onGranted needs to build the contact reader once the
        // permission result arrives.
        this.webView = webView;
        PermissionHelper.requestPermissions(activity, permissions, 2, this);
    }


    @Override
    public void onGranted() {
        ContactReader reader = new ContactReader(webView.getContext());
        List<?> contactList = reader.getContacts();
        // The count is the size of whatever getContacts returns, so an empty list gives 0 and
        // takes the failure branch below.
        int count = contactList.size();

        //如果联系人个数小于1，提示通讯录没有联系人或没有联系人权限
        if (count < 1) {
            // Example: 0 contacts gives code -1 with null data, while 12 contacts skips this
            // branch and replies {"count":12} with code 0.
            resultData = null;
            resultCode = -1;
            resultMsg = "\u901a\u8baf\u5f55\u6ca1\u6709\u8054\u7cfb\u4eba\u6216\u6ca1\u6709\u8054\u7cfb\u4eba\u6743\u9650";
            notifyH5();
            return;
        }

        try {
            JSONObject result = new JSONObject();
            result.put("count", count);
            resultData = result;
            resultCode = 0;
            resultMsg = "ok";
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure replies with code -1 and the exception text as the message.
            resultData = null;
            resultCode = -1;
            resultMsg = e.getMessage();
        }
        notifyH5();
    }


    @Override
    public void onDenied(List<String> permissionsDenied) {
        // Denial and permanent denial both reply with code 10003 and no data, and differ only in
        // resultMsg.
        resultData = null;
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u8054\u7cfb\u4eba\u6743\u9650";
        notifyH5();
    }

    @Override
    public void onShouldShowRationale(List<String> permissionsDeniedForever) {
        resultData = null;
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u8054\u7cfb\u4eba\u6743\u9650,\u7528\u6237\u9009\u62e9\u4e0d\u518d\u63d0\u9192\u83b7\u53d6\u6743\u9650";
        notifyH5();
    }

}
