/*
 * On each page change, marks the dot at the same position selected and every other dot unselected.
 * The dots must be added in page order, one per page. A position with no dot leaves all dots
 * unselected.
 */
package com.baidu.home;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/** Selects the services banner's dot of the page that shows. */
class BannerIndicatorListener extends ViewPager.SimpleOnPageChangeListener {
    private final LinearLayout indicators;

    BannerIndicatorListener(WalletHomeActivityNew.ServiceSection section, LinearLayout indicators) {
        this.indicators = indicators;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setSelected(i == position);
        }
    }
}
