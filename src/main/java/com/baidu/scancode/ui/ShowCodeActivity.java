/*
 * Asks the wallet server for a new pay code as soon as the screen is created and shows it with the
 * way it pays. onCreate shows a progress dialog and runs the create bean with this screen as its
 * callback; handleResponse closes the dialog and fills the two text views; onDestroy removes the
 * bean registered under TAG.
 */
package com.baidu.scancode.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.scancode.beans.ScanCodeBeanFactory;
import com.baidu.scancode.datamodel.CreateScanCodeResponse;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/** Shows a fresh pay code of the user and how it pays. */
public class ShowCodeActivity extends PluginBeanActivity {
    private static final String TAG = ShowCodeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_scancode_show_code"));
        initActionBar("pay_code_tips");
        GlobalUtils.safeShowDialog(mAct, 0, "");
        // The bean is registered under TAG so that onDestroy can remove it.
        BaseBean bean = ScanCodeBeanFactory.getInstance().getBean(mAct, ScanCodeBeanFactory.BEAN_ID_CREATE_SCAN_CODE, TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        // The code is then spaced in fours: 12345678901 becomes 1234 5678 901, because a space
        // follows a group only when another digit comes after it.
        CreateScanCodeResponse code = (CreateScanCodeResponse) response;
        // in groups of four digits, easier to read out
        ((TextView) findViewById(ResUtils.id(mAct, "pay_code"))).setText(code.pay_code.replaceAll("(\\d{4})(?=\\d)", "$1 "));
        ((TextView) findViewById(ResUtils.id(mAct, "pay_style"))).setText(
                String.format(ResUtils.getString(mAct, "scan_code_pay_style"), code.pay.name));
    }

    @Override
    public void onDestroy() {
        // Removing the beans before the screen goes away matches the registration made in
        // onCreate.
        BeanManager.getInstance().removeAllBeans(TAG);
        super.onDestroy();
    }
}
