/*
 * Shows a dialog that cannot be cancelled and that holds a SixNumberPwdView wrapping a
 * SafeKeyBoardEditText. Once six digits are in, it closes the dialog and sends them through the
 * bean picked by beanId. askPassword builds and shows the dialog. sendPassword caches a PwdRequest
 * in BeanRequestCache under its request id, then gets the bean from PayBeanFactory and runs it.
 * All four public entries lead into askPassword and differ only in the title resource and the bean
 * id.
 */
package com.baidu.wallet.base.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.api.ICallback;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Asks for the six-digit pay password in a plain dialog and has the wallet server take it. The
 * callback hears a DoActionResponse: "0" when the server took it, the server's error code when
 * it refused, "-10" when the user cancelled.
 */
public final class PasswordController {
    private static final String TAG = "PasswordController";
    private static PasswordController instance = null;

    private PasswordController() {
    }

    /**
     * Synchronized, so two threads that arrive first at the same moment still get one shared
     * instance.
     */
    public static synchronized PasswordController getPassWordInstance() {
        if (instance == null) {
            instance = new PasswordController();
        }
        return instance;
    }

    /** A new pay password in place of a forgotten one. */
    public void fogetPasswd(Context context, ICallback callback) {
        // Uses the same title and set-password bean as setPasswdByUser, so the two flows show and
        // send the same thing.
        askPassword(context, "wallet_pwd_set_title", PayBeanFactory.BEAN_ID_SET_PWD, callback);
    }

    public void setPasswdByUser(Context context, ICallback callback) {
        askPassword(context, "wallet_pwd_set_title", PayBeanFactory.BEAN_ID_SET_PWD, callback);
    }

    /** from names the flow that asks, for the log. */
    public void checkPwd(Context context, String from, ICallback callback) {
        LogUtil.d(TAG, "checkPwd from " + from);
        askPassword(context, "wallet_pwd_check_title", PayBeanFactory.BEAN_ID_CHECK_PWD, callback);
    }

    public void checkPwd(Context context, ICallback callback) {
        // Passes null for from, which the log prints as "checkPwd from null".
        checkPwd(context, null, callback);
    }

    private void askPassword(final Context context, String titleName, final int beanId, final ICallback callback) {
        SixNumberPwdView box = new SixNumberPwdView(context, null);
        SafeKeyBoardEditText input = new SafeKeyBoardEditText(context, null);
        input.setId(ResUtils.id(context, "pwd_input"));
        // Adding the field runs SixNumberPwdView.onViewAdded, which limits it to six numeric
        // digits and hooks up the watcher that the listener below relies on.
        box.addView(input, new SixNumberPwdView.LayoutParams(SixNumberPwdView.LayoutParams.MATCH_PARENT, SixNumberPwdView.LayoutParams.WRAP_CONTENT));
        // With setCancelable(false) the back key and outside taps leave the dialog open, so the
        // cancel button is the only way out before completion. AlertDialog closes the dialog
        // itself after that button's listener.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(ResUtils.getString(context, titleName))
                .setView(box)
                .setCancelable(false)
                .setNegativeButton(ResUtils.string(context, "ebpay_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.invoke(new ICallback.DoActionResponse(PayCallBackManager.RESULT_CANCEL));
                    }
                })
                .create();
        box.addSixNumberPwdChangedListenter(new SixNumberPwdView.SixNumberPwdChangedListenter() {
            @Override
            public void onPwdChanged(String pwd) {
            }

            @Override
            public void onInputComplate(String pwd) {
                // The done key can complete the input with fewer digits. Such input is ignored
                // here and the dialog stays open: "123" followed by done does nothing.
                if (pwd.length() == 6) {
                    // The dialog closes before the request starts, and the result reaches the
                    // caller only through the callback.
                    dialog.dismiss();
                    sendPassword(context, pwd, beanId, callback);
                }
            }
        });
        dialog.show();
    }

    private void sendPassword(final Context context, String pwd, int beanId, final ICallback callback) {
        PwdRequest request = new PwdRequest();
        request.mPayPass = pwd;
        // Cached under its request id before execBean, so the request is already in the cache when
        // the bean runs.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        BaseBean bean = PayBeanFactory.getInstance().getBean(context, beanId, TAG);
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void handleResponse(int id, Object response, String msg) {
                // Every success reply is reported as "0". The response object and msg are not
                // passed on.
                callback.invoke(new ICallback.DoActionResponse("0"));
            }

            @Override
            public void handleFailure(int id, int errorCode, String msg) {
                // Shows the server's msg, or the fp_get_data_fail string when msg is null or
                // empty. BaseBean passes null for network and parse failures.
                GlobalUtils.toast(context, TextUtils.isEmpty(msg) ? ResUtils.getString(context, "fp_get_data_fail") : msg);
                // The numeric code goes out as text. A network failure's -8, for example, becomes
                // "-8".
                callback.invoke(new ICallback.DoActionResponse(String.valueOf(errorCode)));
            }
        });
        bean.execBean();
    }
}
