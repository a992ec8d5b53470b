package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.baidu.wallet.core.utils.DisplayUtils;

/** The digits field of a pay password. */
public class SafeKeyBoardEditText extends EditText {
    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Once the field has the focus, the scroll view brings the view after it into sight. */
    public void initSafeKeyBoardParams(View root, final ScrollView scrollView, final View lastView, boolean randomKeys) {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.smoothScrollTo(0, lastView.getBottom());
                }
            }
        });
    }

    /** The gap between the digits, in dp. */
    public void setGap(int gap) {
        setLetterSpacing(DisplayUtils.dip2px(getContext(), gap) / getTextSize());
    }
}
