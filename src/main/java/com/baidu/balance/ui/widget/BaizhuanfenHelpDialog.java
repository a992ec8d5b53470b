/*
 * Builds the whole dialog in the constructor: an untitled window holding a ViewPager whose pages
 * are the strings of the array resource named wallet_baizhuanfen_help_pages in the context's
 * package. Each page is a padded TextView made when the pager asks for it and removed when the
 * pager drops it. The pager fills the width at 240dp high, and a touch outside cancels the dialog.
 */
package com.baidu.balance.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;

/** The points help, one page of text per swipe. */
public class BaizhuanfenHelpDialog extends Dialog {
    private final ViewPager viewPager;

    public BaizhuanfenHelpDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getIdentifier gives 0 when the array is missing, and getStringArray then throws.
        final String[] pages = context.getResources().getStringArray(context.getResources()
                .getIdentifier("wallet_baizhuanfen_help_pages", "array", context.getPackageName()));
        final int pad = DisplayUtils.dip2px(context, 16);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key instantiateItem returns, so identity comparison
                // suffices.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setPadding(pad, pad, pad, pad);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 240)));
        setCanceledOnTouchOutside(true);
    }

    public void setViewPaperCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }
}
