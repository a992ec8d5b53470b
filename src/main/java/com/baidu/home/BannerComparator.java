/*
 * Sorts banners by ascending index and ignores the activity it is given. The subtraction needs
 * indexes small enough that their difference cannot overflow an int.
 */
package com.baidu.home;

import com.baidu.home.datamodel.HomeCfgResponse;

import java.util.Comparator;

/** Banners by ascending index. */
class BannerComparator implements Comparator<HomeCfgResponse.BannerItem> {
    BannerComparator(WalletHomeActivity activity) {
    }

    @Override
    public int compare(HomeCfgResponse.BannerItem a, HomeCfgResponse.BannerItem b) {
        return a.index - b.index;
    }
}
