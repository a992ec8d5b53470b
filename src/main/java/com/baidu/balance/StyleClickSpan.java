package com.baidu.balance;

import android.text.style.ClickableSpan;
import android.view.View;

/** The link at the end of the empty-list tip: loads the records again. */
final class StyleClickSpan extends ClickableSpan {
    private final BaizhuanfenActivityNew activity;

    StyleClickSpan(BaizhuanfenActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.pageIndex = 0;
        activity.startInitialLoad();
    }
}
