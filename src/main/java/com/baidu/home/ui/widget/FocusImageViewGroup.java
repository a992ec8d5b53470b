/*
 * Shows banners as ViewPager pages. setFocusConfigInfo installs an adapter over the given array,
 * and each page is a NetImageView whose tap goes to the static open. open picks how to show the
 * banner from its type string. setCurrFocusImagePos lets the caller hear page changes.
 */
package com.baidu.home.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.home.HomeWebViewActivity;
import com.baidu.home.datamodel.HomeCfgResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.NetImageView;

/**
 * The banner strip: one page per banner, each a picture; the listener hears which page is
 * showing, and a tap opens the banner.
 */
public class FocusImageViewGroup extends ViewPager {
    public FocusImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The prefix is joined to each pic_addr as plain text, so prefix "P/" with pic_addr "a.png"
     * loads "P/a.png".
     */
    public void setFocusConfigInfo(final HomeCfgResponse.BannerItem[] items, final String prefix) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so the key and the view
                // are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                NetImageView image = new NetImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageUrl(prefix + items[position].pic_addr);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the final position, so each page opens its own banner.
                        open(v.getContext(), items[position]);
                    }
                });
                // The adapter must add the page to the container itself; the pager does not.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setCurrFocusImagePos(OnPageChangeListener listener) {
        // Sets the pager's single listener, replacing any earlier one set this way.
        setOnPageChangeListener(listener);
    }

    /** Opens a banner by its type: a wallet service, the SDK's web page, or an outside link. */
    public static void open(Context context, HomeCfgResponse.BannerItem item) {
        // The constant comes first, so a null type matches no branch. An unknown or null type
        // opens nothing.
        if (HomeCfgResponse.BannerItem.TYPE_SDK.equals(item.type)) {
            BaiduWallet.getInstance().gotoWalletService(context, item.link_addr, "");
        } else if (HomeCfgResponse.BannerItem.TYPE_H5_INNER.equals(item.type)) {
            context.startActivity(new Intent(context, HomeWebViewActivity.class).putExtra("jump_url", item.link_addr));
        } else if (HomeCfgResponse.BannerItem.TYPE_H5_OUTER.equals(item.type)) {
            BaiduWallet.getInstance().startPage(context, item.link_addr);
        }
    }
}
