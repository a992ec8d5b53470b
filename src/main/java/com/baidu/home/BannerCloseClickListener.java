package com.baidu.home;

import android.view.View;

import com.baidu.home.storage.HomePrefs;

/** Remembers the services banner as closed and removes it; the button's tag is the banner view. */
class BannerCloseClickListener implements View.OnClickListener {
    private final WalletHomeActivityNew.ServiceSection section;

    BannerCloseClickListener(WalletHomeActivityNew.ServiceSection section) {
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        HomePrefs.setBannerFlag(section.getContext(), 1);
        section.getRootGroup().removeView((View) v.getTag());
    }
}
