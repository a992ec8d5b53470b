package com.baidu.balance;

import com.baidu.wallet.core.utils.PassUtil;

/** Reloads once the account is normalized; a screen whose account is not cannot go on. */
final class PassNormalizedListener implements PassUtil.IPassNormalize {
    private final BaizhuanfenActivityNew activity;

    PassNormalizedListener(BaizhuanfenActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onNormalize(boolean succeed) {
        if (succeed) {
            activity.pageIndex = 0;
            activity.startInitialLoad();
        } else {
            activity.finish();
        }
    }
}
