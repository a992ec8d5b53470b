/*
 * Builds the bar in code. A "<" text sits on the left, a title takes all the width left over, and
 * an optional text zone sits on the right. Both side zones get the same padding on every side.
 * Callers set the title and the click listeners. The right zone stays hidden until
 * setRightImgZone2NotifyText gives it a text.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;

/**
 * The title bar of the SDK's screens: a back zone on the left, the title, and a second zone on
 * the right that shows only once it is given a text.
 */
public class BdActionBar extends LinearLayout {
    private final TextView leftZone;
    private final TextView titleView;
    private final TextView rightZone2;

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels through DisplayUtils, so the padding scales with screen
        // density.
        int pad = DisplayUtils.dip2px(context, 12);
        leftZone = new TextView(context);
        leftZone.setText("<");
        leftZone.setTextSize(20);
        leftZone.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        rightZone2 = new TextView(context);
        rightZone2.setPadding(pad, pad, pad, pad);
        // GONE rather than INVISIBLE, so the zone takes no space and the title stretches to the
        // right edge.
        rightZone2.setVisibility(View.GONE);
        addView(leftZone);
        // Zero width with weight 1 makes the title fill the room between the two zones, and its
        // gravity centres the text there.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightZone2);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftZoneOnClickListener(OnClickListener listener) {
        leftZone.setOnClickListener(listener);
    }

    public void setRightImgZone2NotifyText(String text) {
        rightZone2.setText(text);
        // Visibility is only ever switched on. An empty text still shows the padded zone, which
        // can be clicked.
        rightZone2.setVisibility(View.VISIBLE);
    }

    public void setRightImgZone2OnClickListener(OnClickListener listener) {
        rightZone2.setOnClickListener(listener);
    }
}
