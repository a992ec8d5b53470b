/*
 * Makes the protocol's name clickable; a tap opens the protocol page, built from the wallet
 * server's base address, through BaiduWallet.startPage.
 */
package com.baidu.scancode.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.BeanConstants;

/** The protocol's name: opens its page on the wallet server. */
final class ProtocolClickSpan extends ClickableSpan {
    private final OpenScanCodeActivity activity;

    ProtocolClickSpan(OpenScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // startPage adds FLAG_ACTIVITY_NEW_TASK only when the given context is not an Activity.
        BaiduWallet.getInstance().startPage(activity.getActivity(), BeanConstants.getWalletServer() + "/scancode/protocol");
    }
}
