/*
 * Gives bean-driven plugin screens one shared failure path and one set of dialogs. handleFailure
 * first dismisses both progress dialogs, then either ends the screen or picks dialog 11 or 3 and
 * shows it through GlobalUtils, which calls the activity's showDialog. The proxy activity forwards
 * onCreateDialog and onPrepareDialog here, so each id is built once and gets its text each time it
 * is prepared. mDialogMsg is the state shared by handleFailure and onPrepareDialog, so it must be
 * set before dialog 3 is shown.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * A plugin screen that sends beans: it receives their replies and owns the dialogs they share
 * (0 and -1 progress, 3 a prompt showing mDialogMsg, 11 no network, 18 a prompt the screen
 * prepares).
 */
public abstract class PluginBeanActivity extends Plugin implements IBeanResponseCallback {
    /**
     * Text for dialog 3; handleFailure writes it before showDialog(3) so that the prepare step
     * reads the current message.
     */
    protected String mDialogMsg;

    @Override
    public abstract void handleResponse(int beanId, Object response, String msg);

    /**
     * The common failures: an expired login (dropped by handlerWalletError) ends the screen, the
     * rest are shown in a dialog.
     */
    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        // Both progress ids are dismissed because a request may have shown either one; dismissing
        // an id that was never shown is swallowed inside safeDismissDialog.
        GlobalUtils.safeDismissDialog(mAct, 0);
        GlobalUtils.safeDismissDialog(mAct, -1);
        // On 5003 the user gets the login toast, the wallet is told of the error and the screen
        // closes, with no dialog shown.
        if (errorCode == 5003) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
            BaiduWallet.getInstance().handlerWalletError(5003);
            finish();
        } else if (errorCode == BaseBean.ERROR_NO_NETWORK) {
            GlobalUtils.safeShowDialog(mAct, 11, "");
        } else {
            // A null or empty msg falls back to the generic fetch-failure text; for example, msg
            // "" shows fp_get_data_fail.
            mDialogMsg = TextUtils.isEmpty(msg) ? ResUtils.getString(mAct, "fp_get_data_fail") : msg;
            GlobalUtils.safeShowDialog(mAct, 3, "");
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Other ids return null here; a subclass that adds dialogs overrides this method to build
        // its own.
        switch (id) {
            case 0:
            case -1:
                ProgressDialog progress = new ProgressDialog(mAct);
                progress.setMessage(ResUtils.getString(mAct, "ebpay_loading"));
                // The user cannot cancel it, so it stays up until code dismisses it, as
                // handleFailure does.
                progress.setCancelable(false);
                return progress;
            case 3:
            case 11:
            case 18:
                PromptDialog prompt = new PromptDialog(mAct);
                // Only 3 and 11 get the confirm button wired to positiveBtnOnClick; 18 is returned
                // with no button.
                if (id != 18) {
                    prompt.setPositiveBtn(ResUtils.string(mAct, "ebpay_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            positiveBtnOnClick();
                        }
                    });
                }
                return prompt;
            default:
                return null;
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Runs on every show, so a second failure with a new message updates the dialog 3 that was
        // already built; other ids are left untouched.
        if (id == 3) {
            ((PromptDialog) dialog).setMessage(mDialogMsg);
        } else if (id == 11) {
            ((PromptDialog) dialog).setMessage(ResUtils.getString(mAct, "ebpay_no_network"));
        }
    }

    /** Called by the positive button of dialogs 3 and 11. */
    protected void positiveBtnOnClick() {
    }

    /**
     * Does nothing when the layout has no bdactionbar view. The left zone goes through the
     * activity's onBackPressed, so the plugin's own onBackPressed still gets the first say.
     */
    protected void initActionBar(String titleResName) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.getString(mAct, titleResName));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAct.onBackPressed();
                }
            });
        }
    }

    /**
     * Delegates straight to initActionBar.
     */
    protected void initHomeActionBar(String titleResName) {
        initActionBar(titleResName);
    }
}
