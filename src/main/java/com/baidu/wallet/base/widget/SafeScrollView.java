package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view around a pay password field, which the field scrolls to keep its button in sight. */
public class SafeScrollView extends ScrollView {
    public SafeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
