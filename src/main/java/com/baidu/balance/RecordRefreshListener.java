package com.baidu.balance;

import com.baidu.wallet.base.widget.PullToRefreshListView;

/** A pull down reloads from the first page; reaching the end loads the next one. */
final class RecordRefreshListener implements PullToRefreshListView.OnRefreshListener {
    private final BaizhuanfenActivityNew activity;

    RecordRefreshListener(BaizhuanfenActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshListView view) {
        activity.pageIndex = 0;
        activity.startInitialLoad();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshListView view) {
        activity.requestRecords(false);
    }
}
