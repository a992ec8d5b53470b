/*
 * Keeps the screen it was built for and, on each click, asks GlobalUtils to show that screen's
 * dialog 4001 with an empty message.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/** Opens the points help, dialog 4001 of the screen. */
final class HelpButtonClickListener implements View.OnClickListener {
    private final BaizhuanfenActivityNew activity;

    HelpButtonClickListener(BaizhuanfenActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeShowDialog(activity.getActivity(), 4001, "");
    }
}
