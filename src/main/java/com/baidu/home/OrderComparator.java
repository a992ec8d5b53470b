/*
 * Sorts grid items by ascending index and ignores the activity it is given. The subtraction needs
 * indexes small enough that their difference cannot overflow an int.
 */
package com.baidu.home;

import com.baidu.home.datamodel.HomeCfgResponse;

import java.util.Comparator;

/** Grid items by ascending index. */
class OrderComparator implements Comparator<HomeCfgResponse.WalletItem> {
    OrderComparator(WalletHomeActivity activity) {
    }

    @Override
    public int compare(HomeCfgResponse.WalletItem a, HomeCfgResponse.WalletItem b) {
        return a.index - b.index;
    }
}
