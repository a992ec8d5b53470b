/*
 * Marks the top banner's dot for the shown page selected and all others unselected. It reads the
 * activity's topBannerIndicators on each change, so a replaced dot row is picked up.
 */
package com.baidu.home;

import android.support.v4.view.ViewPager;

/** Selects the top banner's dot of the page that shows. */
class FocusPositionListener extends ViewPager.SimpleOnPageChangeListener {
    private final WalletHomeActivity activity;

    FocusPositionListener(WalletHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < activity.topBannerIndicators.getChildCount(); i++) {
            activity.topBannerIndicators.getChildAt(i).setSelected(i == position);
        }
    }
}
