/*
 * Screen where the user accepts a protocol and presses next, leading through password steps to an
 * open-scan-code request. The path taken by the next button depends on openType, which is read
 * from the launching intent. Two types first fetch user info, store it, and then either check the
 * mobile password or have the user set one. Every other type goes straight to a password check.
 * Password results arrive in separate callback classes that are given this activity, while bean
 * replies come back through handleResponse, which opens the code display screen and closes this
 * one.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.scancode.beans.OpenScanCodeBean;
import com.baidu.scancode.beans.ScanCodeBeanFactory;
import com.baidu.scancode.datamodel.OpenScanCodeResponse;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class OpenScanCodeActivity extends PluginBeanActivity implements View.OnClickListener {
    private static final String TAG = OpenScanCodeActivity.class.getSimpleName();
    Button nextButton;
    private int openType;
    private CheckBox protocolCheck;
    private TextView protocolText;
    private UserInfoBean userInfoBean;

    /**
     * A progress dialog is shown first and stays up until handleResponse or handleFailure
     * dismisses it. The bean is registered under TAG and reports back to this activity.
     */
    final void requestScanCode(String cardNo) {
        GlobalUtils.safeShowDialog(this.mAct, 0, "");
        OpenScanCodeBean bean = (OpenScanCodeBean) ScanCodeBeanFactory.getInstance().getBean(this.mAct, ScanCodeBeanFactory.BEAN_ID_OPEN_SCAN_CODE, TAG);
        bean.setCardNo(cardNo);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void bindViews() {
        this.protocolText = (TextView) findViewById(ResUtils.id(this.mAct, "ebpay_protocol_text"));
        this.protocolCheck = (CheckBox) findViewById(ResUtils.id(this.mAct, "ebpay_protocol"));
        this.nextButton = (Button) findViewById(ResUtils.id(this.mAct, "next_btn"));
    }

    private void setupProtocolView() {
        SpannableString sp = new SpannableString(ResUtils.getString(getActivity(), "scan_code_protocol"));
        // The first two characters turn gray and the last 12 become the clickable link, so the
        // string must be at least 12 characters long or setSpan throws.
        sp.setSpan(new ForegroundColorSpan(ResUtils.getColor(getActivity(), "bd_wallet_text_gray_color")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ProtocolClickSpan(this), sp.length() - 12, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (this.protocolText != null) {
            this.protocolText.setEnabled(true);
            this.protocolText.setMovementMethod(LinkMovementMethod.getInstance());
            this.protocolText.setText(sp);
        }
        // The button is enabled and the box pre-checked, so next works at once until the check
        // listener reacts to an uncheck.
        this.nextButton.setOnClickListener(this);
        this.nextButton.setEnabled(true);
        this.protocolCheck.setChecked(true);
        this.protocolCheck.setOnCheckedChangeListener(new ProtocolCheckListener(this));
    }

    /**
     * Only open types 65232 and 65231 load user info before the password step. The default type
     * 65233 set in onCreate, and any other value, goes directly to checkPassword.
     */
    private void onNextClick() {
        if (65232 == this.openType || 65231 == this.openType) {
            requestUserInfo();
        } else {
            checkPassword();
        }
    }

    final void setPassword() {
        PasswordController controller = PasswordController.getPassWordInstance();
        controller.setPasswdByUser(this.mAct, new SetPasswordCallback(this));
    }

    private void checkPassword() {
        PasswordController controller = PasswordController.getPassWordInstance();
        controller.checkPwd(this.mAct, "from_b_sao_c_type", new CheckPasswordCallback(this));
    }

    private void openScanCodeView() {
        Intent intent = new Intent(this.mAct, ShowCodeActivity.class);
        // The plugin load flag is 0 when the scan-code plugin flag is set and 2 otherwise. The
        // extra tells the next screen that it was opened from this flow.
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isScanCodePlugin ? 0 : 2);
        intent.putExtra("scancodefromkey", true);
        startActivity(intent);
    }

    /**
     * Called only after user info has been stored. It relies on PayDataCache already holding that
     * info, and asks for the existing mobile password or has the user create one.
     */
    private void verifyPayPassword() {
        if (PayDataCache.getInstance().hasMobilePwd()) {
            checkMobilePwd();
        } else {
            setPassword();
        }
    }

    private void checkMobilePwd() {
        PasswordController controller = PasswordController.getPassWordInstance();
        controller.checkPwd(this.mAct, new MobilePwdCallback(this));
    }

    private void requestUserInfo() {
        GlobalUtils.safeShowDialog(this.mAct, 0, "");
        if (this.userInfoBean == null) {
            this.userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(this.mAct, PayBeanFactory.BEAN_ID_USER_INFO, TAG);
        }
        this.userInfoBean.setResponseCallback(this);
        this.userInfoBean.execBean();
    }

    @Override
    public void handleFailure(int method, int errorNo, String errorMsg) {
        // The progress dialog is dismissed before the base handling runs, so a failure never
        // leaves the spinner showing. The server message is then toasted.
        GlobalUtils.safeDismissDialog(this.mAct, 0);
        super.handleFailure(method, errorNo, errorMsg);
        GlobalUtils.toast(this.mAct, errorMsg);
    }

    @Override
    public void handleResponse(int method, Object response, String originalResponseString) {
        GlobalUtils.safeDismissDialog(this.mAct, 0);
        // The user-info bean requested in requestUserInfo also dismisses dialog -1 besides
        // dialog 0.
        if (method == PayBeanFactory.BEAN_ID_USER_INFO) {
            GlobalUtils.safeDismissDialog(this.mAct, -1);
            // The user and easypay parts are decrypted before storeResponse, so the stored copy
            // holds decrypted data when verifyPayPassword reads the cache.
            DirectPayContentResponse resp = (DirectPayContentResponse) response;
            resp.user.decrypt();
            resp.pay.easypay.decrypt();
            resp.storeResponse(this.mAct);
            verifyPayPassword();
            return;
        }
        // Only an OpenScanCodeResponse moves on: it opens the code screen and finishes this one.
        // Any other response just dismisses the dialog.
        if (response instanceof OpenScanCodeResponse) {
            openScanCodeView();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.nextButton) {
            onNextClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this.mAct, "wallet_scancode_open_view"));
        bindViews();
        setupProtocolView();
        initActionBar("pay_code_tips");
        Intent intent = this.mAct.getIntent();
        // When the extra is missing, openType becomes 65233, which takes the checkPassword branch
        // in onNextClick.
        this.openType = intent.getIntExtra("openScanCodeKey", 65233);
    }
}
