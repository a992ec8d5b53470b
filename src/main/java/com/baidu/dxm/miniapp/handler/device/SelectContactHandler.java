/*
 * Asks for contact reading permission, then lets the user pick a phone number and answers with
 * that row's name and number. invoke only starts the request; the answer comes later from one of
 * the callbacks, each of which calls notifyH5 once. The activity is kept in a field for those
 * callbacks, so invoke must run before them.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.permission.activityresult.AvoidOnResult;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人: {"name": 姓名, "phoneNumber": 号码}
 */
public class SelectContactHandler extends MiniAppHandler implements PermissionCallback, AvoidOnResult.Callback {

    private static final String[] permissions = {Manifest.permission.READ_CONTACTS};
    private Activity activity;

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        this.activity = activity;
        // Both this permission request and the pick below use code 3.
        PermissionHelper.requestPermissions(activity, permissions, 3, this);
    }

    @Override
    public void onGranted() {
        // Picking from Phone.CONTENT_URI returns a URI for one phone data row, which has
        // DISPLAY_NAME and NUMBER columns.
        AvoidOnResult.startForResult(activity, new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), 3, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri contactUri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && contactUri != null) {
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(contactUri, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    JSONObject result = new JSONObject();
                    result.put("name", cursor.getString(0));
                    result.put("phoneNumber", cursor.getString(1));
                    resultData = result;
                    resultMsg = "ok";
                    // The return still runs the finally block, so the cursor is closed on success
                    // too.
                    notifyH5();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // this is needed because the parameter resultCode, the pick's result, hides the field; an
        // empty cursor or a cancelled pick also lands here with -1.
        this.resultCode = -1;
        resultMsg = "\u53d6\u6d88\u9009\u62e9\u8054\u7cfb\u4eba";
        notifyH5();
    }

    @Override
    public void onDenied(List<String> permissionsDenied) {
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u8054\u7cfb\u4eba\u6743\u9650";
        notifyH5();
    }

    @Override
    public void onShouldShowRationale(List<String> permissionsDeniedForever) {
        // Same 10003 code as a plain denial, with a different fixed message.
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u8054\u7cfb\u4eba\u6743\u9650,\u7528\u6237\u9009\u62e9\u4e0d\u518d\u63d0\u9192\u83b7\u53d6\u6743\u9650";
        notifyH5();
    }
}
