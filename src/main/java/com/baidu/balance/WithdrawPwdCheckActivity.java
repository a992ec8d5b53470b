/*
 * Collects a six-digit password to confirm a balance withdrawal, verifies it through a
 * VerifyPwdBean, and hands the outcome to WithDrawResultActivity. onCreate loads the
 * WithdrawRequest and DirectPayContentResponse from the shared caches or from saved state, cancels
 * if either is missing, and otherwise builds the view. Completing six digits calls submitPwd; its
 * callbacks handleResponse and handleFailure dismiss dialog 0 and either record the result in the
 * WithdrawManager singleton and open the result screen, or show an inline tip or a dialog.
 * pwdPayLayout is hidden while a dialog covers the screen and shown again by the dialog buttons.
 * Beans tagged "WithdrawPwdCheckActivity" are released in onDestroy.
 */
package com.baidu.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.balance.manager.WithdrawManager;
import com.baidu.balance.beans.BalanceBeanFactory;
import com.baidu.balance.beans.VerifyPwdBean;
import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.balance.datamodel.WithdrawResponse;
import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * Extends PluginBeanActivity, which supplies mAct, mDialogMsg, the dialog ids and the bean
 * callbacks overridden here.
 */
public class WithdrawPwdCheckActivity extends PluginBeanActivity implements View.OnClickListener {
    // 用户信息
    private DirectPayContentResponse payResponse;
    /**
     * Read in onCreate and written in onSaveInstanceState; its mAmount is shown in initView and
     * passed to WithdrawManager on success.
     */
    private WithdrawRequest withdrawRequest;
    // view
    private TextView payAmountView;
    private TextView paymentView;
    private View forgetPwdView;
    private ImageView nextIcon;
    /**
     * Starts INVISIBLE rather than GONE, so it keeps its space while hidden; shown together with
     * errorTipView for a short or rejected password.
     */
    View errorLayout;
    private TextView errorTipView;
    private TextView scoreTipView;
    /**
     * Hidden by onBackPressed and by the no-network and generic failure branches, and shown again
     * by positiveBtnOnClick or the cancel button of dialog 18.
     */
    LinearLayout pwdPayLayout;
    private Button payButton;
    // 输入密码输入框
    private SixNumberPwdView pwdInputBox;
    private SafeKeyBoardEditText pwdEditText;
    private SafeScrollView scrollView;
    private LinearLayout payLayout;

    // 错误提示信息
    private void setErrorTip(String errorTipStr) {
        // An empty or null string hides the tip with GONE; the text is set either way, so an old
        // message is cleared.
        if (errorTipView != null) {
            errorTipView.setVisibility(TextUtils.isEmpty(errorTipStr) ? View.GONE : View.VISIBLE);
            errorTipView.setText(errorTipStr);
        }
    }

    /**
     * Results travel through the WithdrawManager singleton, not intent extras: the success flag
     * always, the amount only on success, failMsg only on failure. The plugin flag is 0 when
     * BeanConstants.isBalancePlugin is set, otherwise 2. The only caller is handleResponse, with
     * true.
     */
    private void jumpToResult(boolean paySuccessful, String failMsg) {
        WithdrawManager.getInstance().setWithdrawSuccess(paySuccessful);
        Intent intent = new Intent(mAct, WithDrawResultActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                        BeanConstants.isBalancePlugin ? 0 : 2);
        if (paySuccessful) {
            WithdrawManager.getInstance().setWithdrawAmount(withdrawRequest.mAmount);
        } else {
            WithdrawManager.getInstance().setFailMsg(failMsg);
        }
        startActivity(intent);
        mAct.setResult(Activity.RESULT_OK);
        finishWithoutAnim();
    }

    // 提交密码校验请求
    final void submitPwd() {
        // Shows dialog 0, which both handleResponse and handleFailure dismiss, so a failure never
        // leaves it on screen.
        GlobalUtils.safeShowDialog(mAct, 0, "");
        PwdRequest pwdRequest = new PwdRequest();
        pwdRequest.mRequestType = 1;
        pwdRequest.mPayPass = pwdInputBox.getPwd();
        // The bean is given no reference to pwdRequest; it is only placed in BeanRequestCache
        // under its own id, so this step has to come before execBean.
        BeanRequestCache.getInstance().addBeanRequestToCache(pwdRequest.getRequestId(), pwdRequest);
        // 获取bean
        VerifyPwdBean payRequestBean = (VerifyPwdBean) BalanceBeanFactory.getInstance().getBean(mAct,
                BalanceBeanFactory.BEAN_ID_VERIFY_PWD, "WithdrawPwdCheckActivity");
        // Results come back to handleResponse or handleFailure with BEAN_ID_VERIFY_PWD; the tag
        // passed to getBean matches removeAllBeans in onDestroy.
        payRequestBean.setResponseCallback(this);
        payRequestBean.execBean();
    }

    // 初始化view
    private void initView() {
        // 关闭按钮
        findViewById(ResUtils.id(mAct, "btn_close")).setOnClickListener(this);
        scrollView = (SafeScrollView) findViewById(ResUtils.id(mAct, "scrollview"));

        initActionBar("ebpay_input_mobile_pwd");
        payAmountView = (TextView) findViewById(ResUtils.id(mAct, "pay_amount"));
        payAmountView.setText(String.format(ResUtils.getString(mAct, "bd_wallet_yuan"),
                StringUtils.formatAmount(withdrawRequest.mAmount)));
        paymentView = (TextView) findViewById(ResUtils.id(mAct, "payment"));
        paymentView.setText(String.format(ResUtils.getString(mAct, "ebpay_pwdpay_payment_pre"),
                ResUtils.getString(mAct, "ebpay_pwdpay_balance_pay")));
        forgetPwdView = findViewById(ResUtils.id(mAct, "forget_pwd"));
        forgetPwdView.setOnClickListener(this);
        errorTipView = (TextView) findViewById(ResUtils.id(mAct, "error_tip"));
        errorLayout = findViewById(ResUtils.id(mAct, "error_layout"));
        errorLayout.setVisibility(View.INVISIBLE);
        // 隐藏右箭头
        nextIcon = (ImageView) findViewById(ResUtils.id(mAct, "next"));
        nextIcon.setVisibility(View.GONE);
        scoreTipView = (TextView) findViewById(ResUtils.id(mAct, "score_tip_first_launch"));
        scoreTipView.setVisibility(View.GONE);
        payButton = (Button) findViewById(ResUtils.id(mAct, "pay_btn"));
        payButton.setText(ResUtils.getString(mAct, "bd_wallet_withdraw_verify_btn_txt"));
        // 不显示支付方式选择布局
        payLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "pay_layout"));
        payLayout.setVisibility(View.GONE);
        pwdPayLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "pwd_pay_layout"));
        pwdPayLayout.setVisibility(View.VISIBLE);
        // 密码输入框
        LogUtil.d("", "initView. pwd input box id = " + ResUtils.id(mAct, "pwd_input_box"));
        LogUtil.d("", "initView. pwd input box = " + findViewById(ResUtils.id(mAct, "pwd_input_box")));
        pwdInputBox = (SixNumberPwdView) findViewById(ResUtils.id(mAct, "pwd_input_box"));
        pwdEditText = (SafeKeyBoardEditText) pwdInputBox.findViewById(ResUtils.id(mAct, "pwd_input"));
        pwdEditText.initSafeKeyBoardParams(scrollView, scrollView, payButton, false);
        pwdEditText.setGap(20);

        LogUtil.d("", "initView. pwd input box add listener ");
        pwdInputBox.addSixNumberPwdChangedListenter(new SixNumberPwdView.SixNumberPwdChangedListenter() {

            @Override
            public void onPwdChanged(String pwd) {
                // 支付按钮是否可用
                boolean payButtonEnable = pwd.length() >= 6;
                // The button is enabled only at six or more characters; onInputComplate reads this
                // state rather than checking the length again.
                payButton.setEnabled(payButtonEnable);
            }

            @Override
            public void onInputComplate(String pwd) {
                // 隐藏键盘
                GlobalUtils.hideKeyboard(mAct.getActivity());
                // If input completes while the button is still disabled, the six-digit tip is
                // shown and nothing is submitted.
                if (!payButton.isEnabled()) {
                    setErrorTip(ResUtils.getString(mAct, "wallet_bank_pwd_six"));
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Clears any earlier error before the request goes out.
                errorLayout.setVisibility(View.INVISIBLE);
                errorTipView.setText("");
                submitPwd();
            }
        });
        LogUtil.d("", "initView. pwd input box add listener 2");
    }

    @Override
    public void handleFailure(int requestType, int errorCode, String failMsg) {
        // Every verify failure clears the typed digits and dismisses dialog 0. Codes 100015 and
        // 100018 keep the user on the screen with the inline tip and the forgot-password link; no
        // network shows dialog 11 and any other code shows dialog 3 with failMsg in mDialogMsg,
        // both hiding pwdPayLayout.
        if (requestType == BalanceBeanFactory.BEAN_ID_VERIFY_PWD) {
            pwdInputBox.resetPwd();
            String errorTipStr = failMsg;
            GlobalUtils.safeDismissDialog(mAct, 0);
            if (errorCode == 100015) {
                setErrorTip(errorTipStr);
                errorLayout.setVisibility(View.VISIBLE);
                forgetPwdView.setVisibility(View.VISIBLE);
            } else if (errorCode == 100018) {
                // For 100018 an empty failMsg falls back to the ebpay_pass_locked_tip string,
                // which is also stored in mDialogMsg.
                errorTipStr =
                        TextUtils.isEmpty(failMsg) ? ResUtils.getString(mAct, "ebpay_pass_locked_tip") : failMsg;
                mDialogMsg = errorTipStr;
                setErrorTip(mDialogMsg);
                errorLayout.setVisibility(View.VISIBLE);
                forgetPwdView.setVisibility(View.VISIBLE);
            } else if (errorCode == BaseBean.ERROR_NO_NETWORK) {
                GlobalUtils.safeShowDialog(mAct, 11, "");
                pwdPayLayout.setVisibility(View.GONE);
            } else {
                mDialogMsg = errorTipStr;
                GlobalUtils.safeShowDialog(mAct, 3, "");
                pwdPayLayout.setVisibility(View.GONE);
            }
        } else {
            // Other request types go to the base class.
            super.handleFailure(requestType, errorCode, failMsg);
        }
    }

    @Override
    public void handleResponse(int requestType, Object response, String msg) {
        // Other request types are ignored here, unlike handleFailure, which passes them to super.
        if (requestType == BalanceBeanFactory.BEAN_ID_VERIFY_PWD) {
            WithdrawResponse withdrawResponse = null;
            // Any response of the password check counts as success. A response that is not a
            // WithdrawResponse only skips the estimate message.
            if (response instanceof WithdrawResponse) {
                withdrawResponse = (WithdrawResponse) response;
            }
            // estimated_msg is stored only when present; an empty value makes no setEstimatedMsg
            // call.
            if (withdrawResponse != null && !TextUtils.isEmpty(withdrawResponse.estimated_msg)) {
                WithdrawManager.getInstance().setEstimatedMsg(withdrawResponse.estimated_msg);
            }
            GlobalUtils.safeDismissDialog(mAct, 0);
            jumpToResult(true, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back never closes the screen directly: it shows dialog 18, set up in onPrepareDialog,
        // hides the password area and returns true.
        GlobalUtils.safeShowDialog(mAct, 18, "");
        pwdPayLayout.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button finishes without the client-cancel callback, unlike abandoning through
        // dialog 18.
        if (id == ResUtils.id(mAct, "btn_close")) {
            // 点击关闭按钮
            GlobalUtils.hideKeyboard(mAct.getActivity());
            finish();
        } else if (id == ResUtils.id(mAct, "forget_pwd")) {
            // The forgot-password flow reports back through ForgetPWDCallBack, which may finish
            // this screen.
            PasswordController.getPassWordInstance().fogetPasswd(mAct, new ForgetPWDCallBack());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null savedInstanceState means a fresh start, so both values come from the shared
        // caches; otherwise they come from the keys written by onSaveInstanceState.
        if (savedInstanceState == null) {
            withdrawRequest = (WithdrawRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    WithdrawRequest.REQUEST_ID);
            payResponse = PayDataCache.getInstance().getPayResponse();
        } else {
            // 确保进程被杀时也不丢失activity关键数据
            withdrawRequest = (WithdrawRequest) savedInstanceState.getSerializable("mRequest");
            payResponse = (DirectPayContentResponse) savedInstanceState.getSerializable("mUserInfo");
        }

        // A missing request, one failing checkRequestValidity, or missing user info cancels to the
        // client and finishes before any layout is set, so initView, which reads
        // withdrawRequest.mAmount, runs only with a valid request.
        if (withdrawRequest == null || !withdrawRequest.checkRequestValidity() || payResponse == null) {
            PayCallBackManager.callBackClientCancel();
            finish();
        } else {
            // Puts the request back into BeanRequestCache under its id, on both the cache path and
            // the restored-bundle path.
            BeanRequestCache.getInstance().addBeanRequestToCache(withdrawRequest.getRequestId(), withdrawRequest);
            setContentView(ResUtils.layout(mAct, "wallet_base_ebpay_pwdpay_activity"));
            initView();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the beans created under the tag used in submitPwd before the base class tears
        // down.
        BeanManager.getInstance().removeAllBeans("WithdrawPwdCheckActivity");
        super.onDestroy();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Only dialog 18 is customized, and it cannot be dismissed by touching outside. Cancel
        // shows pwdPayLayout again after onBackPressed hid it; abandon sends the client-cancel
        // callback and finishes. Every id still reaches super.
        if (id == 18) {
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setMessage(ResUtils.getString(mAct, "ebpay_confirm_abandon_withdraw"));
            promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pwdPayLayout.setVisibility(View.VISIBLE);
                }
            });
            promptDialog.setPositiveBtn(ResUtils.string(mAct, "ebpay_abandon_withdraw"),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayCallBackManager.callBackClientCancel();
                    finish();
                }
            });
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate: mUserInfo for payResponse, mRequest for
        // withdrawRequest.
        outState.putSerializable("mUserInfo", payResponse);
        outState.putSerializable("mRequest", withdrawRequest);
    }

    @Override
    protected void positiveBtnOnClick() {
        // Positive-button hook from the base class; it shows pwdPayLayout again after
        // handleFailure or onBackPressed hid it.
        pwdPayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the forgot-password result. Null or any object that is not a DoActionResponse
     * returns with no action. resultCode defaults to "0" and is replaced only by a non-empty value
     * from the response.
     */
    private class ForgetPWDCallBack implements com.baidu.wallet.api.ICallback {

        @Override
        public void invoke(Object responseObj) {
            String resultCode = "0";
            DoActionResponse doActionResponse = null;
            if (null != responseObj && responseObj instanceof DoActionResponse) {
                doActionResponse = (DoActionResponse) responseObj;
                try {
                    if (!TextUtils.isEmpty(doActionResponse.resultCode)) {
                        resultCode = doActionResponse.resultCode;
                    }
                } catch (Exception e) {
                    LogUtil.e("", e.getMessage(), e);
                }
            } else {
                return;
            }
            // "-10" sends the client-cancel callback and leaves this screen open; any other code,
            // including the default "0", finishes it.
            if ("-10".equals(resultCode)) {
                PayCallBackManager.callBackClientCancel();
            } else {
                finish();
            }
        }
    }
}
