/*
 * Builds the page address from the wallet server base plus a fixed safe-pay path. It passes that
 * address as the "jump_url" extra, which HomeWebViewActivity loads. The new screen starts from the
 * home activity.
 */
package com.baidu.home;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.core.beans.BeanConstants;

/** Opens the wallet server's safe-pay page in the SDK's web page screen. */
class SafePayClickListener implements View.OnClickListener {
    private final WalletHomeActivityNew activity;

    SafePayClickListener(WalletHomeActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getActivity().startActivity(new Intent(activity.getActivity(), HomeWebViewActivity.class)
                .putExtra("jump_url", BeanConstants.getWalletServer() + "/home/static/safepay.html"));
    }
}
