/*
 * Shows a list dialog built from the items array and reports the choice to the page. invoke only
 * shows the dialog. onClick later records the chosen index or a cancel and calls notifyH5. Only a
 * parse failure answers directly from invoke.
 */
package com.baidu.dxm.miniapp.handler.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示操作菜单，回调用户选中的序号，或取消
 */
public class ActionSheetHandler extends MiniAppHandler implements DialogInterface.OnClickListener {

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        try {
            // The dialog is not cancelable, so back or an outside touch cannot close it. The only
            // ways out are an item or the negative button, and both reach onClick.
            new AlertDialog.Builder(activity)
                    .setItems(toStrings(new JSONObject(data).getJSONArray("items")), this)
                    .setNegativeButton(ResUtils.getString(activity, "mini_app_cancel"), this)
                    .setCancelable(false)
                    .show();
        } catch (JSONException e) {
            resultCode = 10002;
            resultMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
            notifyH5();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items pass their position, 0 and up, as which, while the cancel button passes the
        // negative BUTTON_NEGATIVE, so the two never collide. For example, the third item reports
        // index 2.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            resultCode = -1;
            resultMsg = "\u7528\u6237\u53d6\u6d88";
        } else {
            resultCode = 0;
            resultMsg = "ok";
            resultData = new JSONObject(Collections.singletonMap("index", which));
        }
        notifyH5();
    }

    /**
     * Shared with SetMenuHandler. It converts each element with JSONArray.getString, and an empty
     * array gives an empty list.
     */
    static String[] toStrings(JSONArray array) throws JSONException {
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }
}
