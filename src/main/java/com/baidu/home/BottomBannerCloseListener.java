/*
 * Records the close in the activity's bottomBannerClosed field, then hides the banner view. The
 * flag lives only in that activity object, unlike the banner flag that HomePrefs keeps across
 * visits.
 */
package com.baidu.home;

import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

/** Hides the bottom banner; later refreshes leave it hidden. */
class BottomBannerCloseListener implements View.OnClickListener {
    private final WalletHomeActivity activity;

    BottomBannerCloseListener(WalletHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomBannerClosed = true;
        activity.getActivity().findViewById(ResUtils.id(activity.getActivity(), "wallet_bottom_banner")).setVisibility(View.GONE);
    }
}
