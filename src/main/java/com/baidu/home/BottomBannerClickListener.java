package com.baidu.home;

import android.view.View;

import com.baidu.home.datamodel.HomeCfgResponse;
import com.baidu.home.ui.widget.FocusImageViewGroup;

/** Opens the bottom banner's link the way an item click opens its own. */
class BottomBannerClickListener implements View.OnClickListener {
    private final WalletHomeActivity activity;
    private final HomeCfgResponse.BannerItem item;

    BottomBannerClickListener(WalletHomeActivity activity, HomeCfgResponse.BannerItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        FocusImageViewGroup.open(activity.getActivity(), item);
    }
}
