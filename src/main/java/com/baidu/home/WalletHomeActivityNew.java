/*
 * Builds a wallet home screen from a JSON configuration and keeps it current. loadConfig reads a
 * cached copy from the cache directory or falls back to the copy bundled in assets. refreshViews
 * then hands the resulting HomeCfgResponseNew to three sections, which render the asset tiles, the
 * pay-code row and the service grid with its optional banner. On every resume the activity syncs
 * login state and sends the category fingerprints of the current configuration to a bean;
 * handleResponse merges the reply, stores it and re-renders. The sections share homeConfig through
 * the outer instance, and initViews must run before any render because it creates the sections and
 * topGapView.
 */
package com.baidu.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.home.beans.WalletHomeBean;
import com.baidu.home.beans.WalletHomeBeanFactory;
import com.baidu.home.datamodel.HomeCfgResponseNew;
import com.baidu.home.datamodel.HomeCfgResponseNew.Category;
import com.baidu.home.datamodel.HomeCfgResponseNew.Group;
import com.baidu.home.datamodel.HomeCfgResponseNew.Item;
import com.baidu.home.datamodel.HomeCfgResponseNew.User;
import com.baidu.home.storage.HomePrefs;
import com.baidu.home.ui.widget.FocusImageViewGroup;
import com.baidu.home.ui.widget.GridLayout;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.storage.PayPreferenceManager;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Registers itself as the bean's response callback in requestFingerprints, so handleResponse and
 * handleFailure receive the reply to the request sent from onResume.
 */
public class WalletHomeActivityNew extends PluginBeanActivity {
    private static final String TAG = "WalletHomeActivityNew";

    /**
     * Current configuration. It is written by loadConfig, refreshViews and handleResponse, and
     * every section reads it through the outer instance, including the click handler. It stays
     * null when no source parses.
     */
    private HomeCfgResponseNew homeConfig;
    private PaycodeSection paycodeSection;
    private ServiceSection serviceSection;
    private AssetSection assetSection;
    private TextView topGapView;
    private TextView shadingText;
    private ScrollView contentScroll;

    /**
     * Renders the asset tiles as five fixed slots looked up by id. The slots are filled in order
     * from the first group of the assets category, using values, dots and corner flags that
     * bindUserData builds from the user part of the response.
     */
    private class AssetSection extends BaseSection {
        private final String[] assetKeys = {"wallet_home_asset_balance", "wallet_home_asset_bankcard",
                "wallet_home_asset_cashback", "wallet_home_asset_discount", "wallet_home_asset_history"};
        /**
         * One slot per key, in the same order; a key whose view is not found leaves null in its
         * slot.
         */
        private ViewGroup[] assetViews = new ViewGroup[assetKeys.length];

        /**
         * Stays true until the first render that has asset data, so the initial bind sets values
         * without the shrink, grow and slide animations.
         */
        private boolean firstRender = true;
        private String noneText = "";
        /**
         * Display text per link_addr key, the String form of a number such as "32", rebuilt on
         * every bindUserData. A key with no entry renders as an empty value and hides that tile's
         * value row.
         */
        private final Map assetValues = new HashMap();
        /**
         * link_addr keys whose tile shows the new-mark dot.
         */
        private final Set newMarkKeys = new HashSet();
        /**
         * link_addr keys of configured asset items flagged HAS_CORNER_TRUE; only these tiles may
         * show the corner image.
         */
        private final Set cornerLinks = new HashSet();

        public AssetSection(Context ctx, ViewGroup rootViewGroup) {
            super(ctx, rootViewGroup);

            for (int i = 0; i < assetKeys.length; i++) {
                assetViews[i] = (ViewGroup) rootViewGroup.findViewById(ResUtils.id(getContext(), assetKeys[i]));
            }

            noneText = ResUtils.getString(getContext(), "wallet_home_none");
        }

        /**
         * Returns the parsed value, or defaultValue when str is null, empty or not a valid long.
         * For example "12" gives 12, while "1.5" logs the exception and gives the default.
         */
        private long parseLongOrDefault(String str, long defaultValue) {
            if (!TextUtils.isEmpty(str)) {
                try {
                    defaultValue = Long.valueOf(str);
                    return defaultValue;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            return defaultValue;
        }

        /**
         * Fills one tile. The title, dot and corner image are set directly, and the value row is
         * hidden or shown depending on whether value is empty. When that visibility changes after
         * the first render, the row scales from or to its centre over 500 ms and the title slides
         * from its old position to its new one.
         */
        private void bindAssetItem(ViewGroup assetView, String title, String value, boolean largeFont, boolean newMark, boolean showIcon, String cornerAddr) {
            View titleLayout = assetView.findViewById(ResUtils.id(getContext(), "wallet_home_asset_title_layout"));
            View valueLayout = assetView.findViewById(ResUtils.id(getContext(), "wallet_home_asset_value_layout"));
            TextView titleTxt = (TextView) assetView.findViewById(ResUtils.id(getContext(), "wallet_home_asset_title"));
            View newMarkPoint = assetView.findViewById(ResUtils.id(getContext(), "wallet_home_asset_point"));
            TextView valueTxt = (TextView) assetView.findViewById(ResUtils.id(getContext(), "wallet_home_asset_value"));
            TextView valueTxtBg = (TextView) assetView.findViewById(ResUtils.id(getContext(), "wallet_home_asset_value_bg"));
            NetImageView imageView = (NetImageView) assetView.findViewById(ResUtils.id(getContext(), "wallet_asset_new"));

            // set title text
            titleTxt.setText(title);
            newMarkPoint.setVisibility(newMark ? View.VISIBLE : View.GONE);
            // The corner image needs both an address and membership in cornerLinks. Its URL is the
            // configuration's android_prefix joined to the address.
            if (!TextUtils.isEmpty(cornerAddr) && showIcon) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl((WalletHomeActivityNew.this.homeConfig.android_prefix) + cornerAddr);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // set value
            boolean startAnimate = false;
            // An empty value acts only when the row is currently visible, so repeated empty binds
            // do nothing.
            if (TextUtils.isEmpty(value)) {
                if (valueLayout.getVisibility() == View.VISIBLE) {
                    valueLayout.setVisibility(View.GONE);
                    if (!firstRender) {
                        startAnimate = true;

                        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0, 1.0f, 0,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnim.setDuration(500);
                        valueLayout.startAnimation(scaleAnim);
                    }
                }
            } else {
                // Large tiles get 34 dp for the number and 19 dp for text without a number, while
                // small tiles keep their layout size. When value equals the none text the plain
                // colour is null, so "none" keeps the default colour; any other text without
                // digits is still highlighted as a whole.
                valueTxt.setText(TextHighlighter.highlightText(getContext(), value, "bd_wallet_home_text_highlight_dark",
                        value.equals(noneText) ? null : "bd_wallet_home_text_highlight_dark", largeFont ? 34 : 0, largeFont ? 19 : 0));
                // the background text is padded to the large font height
                if (valueLayout.getVisibility() != View.VISIBLE) {
                    // Only a hidden row is shown and animated; a row that is already visible just
                    // gets its new text.
                    valueLayout.setVisibility(View.VISIBLE);

                    if (largeFont) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
                        ssb.setSpan(new AbsoluteSizeSpan(34, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        valueTxtBg.setText(ssb);
                    } else {
                        valueTxtBg.setText(null);
                    }

                    if (!firstRender) {
                        startAnimate = true;

                        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1.0f, 0, 1.0f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnim.setDuration(500);
                        valueLayout.startAnimation(scaleAnim);
                    }
                }
            }

            // The slide is created after the value row's visibility changed, using the title's
            // current top. OffsetAnimation subtracts the top measured when it starts, after the
            // next layout, so the title moves from where it was to where it ends up.
            if (startAnimate) {
                OffsetAnimation offsetAnim = new OffsetAnimation(titleLayout, titleLayout.getTop());
                offsetAnim.setDuration(500);
                titleLayout.startAnimation(offsetAnim);
            }
        }

        /**
         * Rebuilds assetValues, newMarkKeys and cornerLinks from the user data. A null or
         * logged-out user leaves all three empty, so every tile shows only its title. When assets
         * are hidden by preference, only corner links and new marks are computed and no values are
         * stored.
         */
        private void bindUserData(User userData) {
            if (!assetValues.isEmpty()) {
                assetValues.clear();
            }

            if (newMarkKeys != null) {
                newMarkKeys.clear();
            }

            if (this.cornerLinks != null) {
                this.cornerLinks.clear();
            }

            if (userData != null && User.IS_LOGIN_YES.equals(userData.is_login)) {
                if (!PayPreferenceManager.isAssetsHidden(getContext())) {
                    // Defaults for a logged-in user: "0" for key 32, the bind-card prompt for key
                    // 4, and the none text for keys 8192, 64 and 16. The branches below overwrite
                    // a default only when the user data has a value for it.
                    assetValues.put(String.valueOf(32L), "0");
                    assetValues.put(String.valueOf(4L), ResUtils.getString(getContext(), "wallet_home_bindcard"));
                    assetValues.put(String.valueOf(8192L), noneText);
                    assetValues.put(String.valueOf(64L), noneText);
                    assetValues.put(String.valueOf(16L), noneText);
                    // Corner links come from the first group of the configured assets, the same
                    // list renderAssets walks later.
                    if (WalletHomeActivityNew.this.homeConfig != null && WalletHomeActivityNew.this.homeConfig.assets != null &&
                            WalletHomeActivityNew.this.homeConfig.assets.data != null && WalletHomeActivityNew.this.homeConfig.assets.data.length > 0 &&
                            WalletHomeActivityNew.this.homeConfig.assets.data[0].list != null && WalletHomeActivityNew.this.homeConfig.assets.data[0].list.length > 0) {
                        for (int j = 0; j < WalletHomeActivityNew.this.homeConfig.assets.data[0].list.length; j++) {
                            if (!TextUtils.isEmpty(WalletHomeActivityNew.this.homeConfig.assets.data[0].list[j].has_corner) &&
                                    WalletHomeActivityNew.this.homeConfig.assets.data[0].list[j].has_corner.equals(Item.HAS_CORNER_TRUE)) {
                                this.cornerLinks.add(String.valueOf(WalletHomeActivityNew.this.homeConfig.assets.data[0].list[j].link_addr));
                            }
                        }
                    }
                    if (userData.balance != null && userData.balance.hasCanAmount()) {
                        assetValues.put(String.valueOf(32L),
                                String.format(ResUtils.getString(getContext(), "bd_wallet_yuan"), StringUtils.fen2Yuan(userData.balance.getCanAmount())));

                        LogUtil.d("initConfigData. time = " + userData.balance.recv_create_time + ", old time = " + HomePrefs.getBalanceTime(getContext()));
                        // The balance dot appears when the server's recv_create_time differs as
                        // text from the time stored by the last balance click. Any difference
                        // counts, newer or older, and an empty server time never marks.
                        if (!TextUtils.isEmpty(userData.balance.recv_create_time) && !HomePrefs.getBalanceTime(getContext()).equals(userData.balance.recv_create_time)) {
                            newMarkKeys.add(String.valueOf(32L));
                        }
                    }

                    if (userData.cashback != null && userData.cashback.hasCashBack()) {
                        assetValues.put(String.valueOf(8192L), String.format(ResUtils.getString(getContext(), "bd_wallet_yuan"), StringUtils.fen2Yuan(userData.cashback.total_amount)));
                    }

                    // A zero or negative card count keeps the bind-card prompt.
                    if (userData.bind_card_num > 0) {
                        assetValues.put(String.valueOf(4L), String.format(ResUtils.getString(getContext(), "wallet_card_num"), userData.bind_card_num));
                    }

                    if (userData.coupon != null) {
                        // A missing or unparsable count becomes 0, which keeps the none text.
                        long coupon_count = parseLongOrDefault(userData.coupon.coupon_count, 0);

                        if (coupon_count > 0) {
                            assetValues.put(String.valueOf(64L), String.format(ResUtils.getString(getContext(), "wallet_home_coupon_canuse"), coupon_count));
                            // Coupon times are compared as numbers. A stored "100" against a
                            // server "150" marks the tile, while an equal or older server time
                            // does not. A stored time that is empty or unparsable counts as 0, so
                            // any positive server time marks.
                            if (!TextUtils.isEmpty(userData.coupon.coupon_time) && (parseLongOrDefault(HomePrefs.getCouponTime(getContext()), 0) < parseLongOrDefault(userData.coupon.coupon_time, 0))) {
                                newMarkKeys.add(String.valueOf(64L));
                            }
                        }
                    }

                    if (userData.transation != null) {
                        long receivableCount = parseLongOrDefault(userData.transation.receivebale_count, 0);
                        long transactionCount = parseLongOrDefault(userData.transation.transation_count, 0);

                        // A positive receivable count takes precedence over the transaction count;
                        // when both are 0 the none text stays.
                        if (receivableCount > 0) {
                            assetValues.put(String.valueOf(16L), ResUtils.getString(getContext(), "wallet_home_receiveble"));
                        } else if (transactionCount > 0) {
                            assetValues.put(String.valueOf(16L), String.format(ResUtils.getString(getContext(), "wallet_home_bi"), transactionCount));
                        }
                    }
                } else {
                    // Assets hidden: the same corner-link and new-mark checks run, but nothing
                    // goes into assetValues. Every value row is therefore hidden, while dots and
                    // corner images may still show.
                    if (WalletHomeActivityNew.this.homeConfig != null && WalletHomeActivityNew.this.homeConfig.assets != null && WalletHomeActivityNew.this.homeConfig.assets.data != null && WalletHomeActivityNew.this.homeConfig.assets.data.length > 0
                            && WalletHomeActivityNew.this.homeConfig.assets.data[0].list != null && WalletHomeActivityNew.this.homeConfig.assets.data[0].list.length > 0) {
                        for (int j = 0; j < WalletHomeActivityNew.this.homeConfig.assets.data[0].list.length; j++) {
                            if (!TextUtils.isEmpty(WalletHomeActivityNew.this.homeConfig.assets.data[0].list[j].has_corner) &&
                                    WalletHomeActivityNew.this.homeConfig.assets.data[0].list[j].has_corner.equals(Item.HAS_CORNER_TRUE)) {
                                this.cornerLinks.add(String.valueOf(WalletHomeActivityNew.this.homeConfig.assets.data[0].list[j].link_addr));
                            }
                        }
                    }
                    if ((userData.balance != null) && userData.balance.hasCanAmount()) {
                        LogUtil.d("initConfigData. time = " + userData.balance.recv_create_time + ", old time = " + HomePrefs.getBalanceTime(getContext()));
                        if (!TextUtils.isEmpty(userData.balance.recv_create_time) && !HomePrefs.getBalanceTime(getContext()).equals(userData.balance.recv_create_time)) {
                            newMarkKeys.add(String.valueOf(32L));
                        }
                    }

                    // The coupon dot still needs a positive count here, matching the visible
                    // branch.
                    if ((userData.coupon != null) && (parseLongOrDefault(userData.coupon.coupon_count, 0) > 0)) {
                        if (!TextUtils.isEmpty(userData.coupon.coupon_time) && (parseLongOrDefault(HomePrefs.getCouponTime(getContext()), 0) < parseLongOrDefault(userData.coupon.coupon_time, 0))) {
                            newMarkKeys.add(String.valueOf(64L));
                        }
                    }
                }
            }
        }

        @Override
        protected void reportItemEvent(Item item) {
            Context context = getContext();
            if (item != null && context != null && !TextUtils.isEmpty(item.link_addr)) {
                String id = "";
                if (item.link_addr.equals(String.valueOf(32L))) {
                    id = "newHomeClickBalance";
                }
                if (item.link_addr.equals(String.valueOf(4L))) {
                    id = "newHomeClickCards";
                }
                if (item.link_addr.equals(String.valueOf(8192L))) {
                    id = "newHomeClickCashBack";
                }
                if (item.link_addr.equals(String.valueOf(64L))) {
                    id = "newHomeClickCoupon";
                }
                if (item.link_addr.equals(String.valueOf(16L))) {
                    id = "newHomeClickTradeList";
                }
                if (!TextUtils.isEmpty(id)) {
                    PayStatisticsUtil.onEvent(context, id);
                }
            }
        }

        /**
         * Hides the section first, so missing views, a null response or empty asset data leave it
         * hidden. bindUserData must run before the loop because the tile values, dots and corner
         * flags come from it.
         */
        public void renderAssets(HomeCfgResponseNew response) {
            getRootGroup().setVisibility(View.GONE);
            if (checkRenderable(response)) {
                bindUserData(response.user);

                if (hasCategoryData(response.assets)) {
                    getRootGroup().setVisibility(View.VISIBLE);

                    Item[] items = response.assets.data[0].list;
                    // Binds as many tiles as the smaller of items and slots. Six items bind five
                    // tiles; three items leave the last two slots as the previous render set them.
                    // Only indices 0 and 1 use the large font.
                    for (int i = 0; i < items.length && i < assetViews.length; i++) {
                        this.bindAssetItem(assetViews[i], items[i].name, (String) assetValues.get(items[i].link_addr), i < 2, newMarkKeys.contains(items[i].link_addr),
                                this.cornerLinks.contains(items[i].link_addr), items[i].corner_addr);
                        // The tag carries the item to BaseSection.onClick, which reads link_addr,
                        // type and name from it.
                        assetViews[i].setTag(items[i]);
                        assetViews[i].setOnClickListener(this);
                    }

                    // Set only after a render that had asset data, so the first visible bind is
                    // not animated.
                    firstRender = false;
                }
            }
        }
    }

    /**
     * Shared base of the three sections. It holds the context and the container each section
     * renders into, inflates item views wired to the common click handler, and checks inputs
     * before rendering. Subclasses supply reportItemEvent for their own statistics.
     */
    private abstract class BaseSection implements View.OnClickListener {
        private Context context;
        private ViewGroup rootGroup;
        private LayoutInflater inflater;

        public BaseSection(Context ctx, ViewGroup rootViewGroup) {
            context = ctx;
            rootGroup = rootViewGroup;
        }

        protected Context getContext() {
            return context;
        }

        /**
         * Inflates without attaching, so the returned view is the item itself, then adds it to
         * parent. A null item gives a view that is neither tagged nor clickable, as the banner
         * uses.
         */
        protected View inflateItemView(String layout, ViewGroup parent, Item item) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }

            View v = inflater.inflate(ResUtils.layout(context, layout), parent, false);
            if (item != null) {
                v.setTag(item);
                v.setOnClickListener(this);
            }
            parent.addView(v);
            return v;
        }

        protected abstract void reportItemEvent(Item item);

        /**
         * Attaches the layout directly to the section's container; the returned view is not used.
         */
        protected void inflateIntoRoot(String layout) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }

            inflater.inflate(ResUtils.layout(context, layout), getRootGroup());
        }

        /**
         * Returns false for a null category, which is logged, and otherwise whatever
         * Category.hasData reports. Callers index data[0] only after a true result.
         */
        protected boolean hasCategoryData(Category category) {
            boolean ret = false;
            if (category == null) {
                LogUtil.errord(TAG, this.getClass().getName() + ": Category is null.");
            } else {
                ret = category.hasData();
            }
            return ret;
        }

        protected ViewGroup getRootGroup() {
            return rootGroup;
        }

        /**
         * True only when context, container and response are all present; the first missing one is
         * logged.
         */
        protected boolean checkRenderable(HomeCfgResponseNew response) {
            boolean ret = false;

            if (context == null) {
                LogUtil.errord(TAG, this.getClass().getName() + ": mContext is null.");
            } else if (rootGroup == null) {
                LogUtil.errord(TAG, this.getClass().getName() + ": mRootViewGroup is null.");
            } else if (response == null) {
                LogUtil.errord(TAG, this.getClass().getName() + ": response is null.");
            } else {
                ret = true;
            }

            return ret;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            LogUtil.d(TAG, this.getClass().getName() + ": onClick. v = " + v + ", tag = " + tag);
            if (tag != null && tag instanceof Item) {
                Item item = (Item) tag;
                boolean recorded = false;
                reportItemEvent(item);

                // Saving recv_create_time makes it equal to the stored balance time, so
                // bindUserData stops marking the balance tile on the next render. The coupon
                // branch does the same with coupon_time.
                if (!TextUtils.isEmpty(item.link_addr) && item.link_addr.equals(String.valueOf(32L))) {
                    if (WalletHomeActivityNew.this.homeConfig != null && WalletHomeActivityNew.this.homeConfig.user != null && WalletHomeActivityNew.this.homeConfig.user.balance != null &&
                            !TextUtils.isEmpty(WalletHomeActivityNew.this.homeConfig.user.balance.recv_create_time)) {
                        HomePrefs.setBalanceTime(context, WalletHomeActivityNew.this.homeConfig.user.balance.recv_create_time);
                    }
                } else if (!TextUtils.isEmpty(item.link_addr) && item.link_addr.equals(String.valueOf(64L))) {
                    if (WalletHomeActivityNew.this.homeConfig != null && WalletHomeActivityNew.this.homeConfig.user != null && WalletHomeActivityNew.this.homeConfig.user.coupon != null &&
                            !TextUtils.isEmpty(WalletHomeActivityNew.this.homeConfig.user.coupon.coupon_time)) {
                        HomePrefs.setCouponTime(context, WalletHomeActivityNew.this.homeConfig.user.coupon.coupon_time);
                    }
                }

                // TYPE_SDK opens a wallet service by link_addr, type "1" opens link_addr in
                // HomeWebViewActivity, and type "2" starts a page by link_addr. Any other type, or
                // an empty link_addr, does nothing beyond the event and the stored time.
                if (Item.TYPE_SDK.equals(item.type) && !TextUtils.isEmpty(item.link_addr)) {
                    BaiduWallet.getInstance().gotoWalletService(context, item.link_addr, "");
                    recorded = true;
                } else if ("1".equals(item.type) && !TextUtils.isEmpty(item.link_addr)) {
                    // Without a network, the web and page types show a toast and return, so no
                    // click is recorded.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
                        return;
                    }

                    Intent wvIntent = new Intent(context, HomeWebViewActivity.class);
                    wvIntent.putExtra("jump_url", item.link_addr);
                    context.startActivity(wvIntent);
                    recorded = true;
                } else if ("2".equals(item.type) && !TextUtils.isEmpty(item.link_addr)) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
                        return;
                    }

                    BaiduWallet.getInstance().startPage(context, item.link_addr);
                    recorded = true;
                }

                // recordClick runs only when one of the three branches started navigation, and it
                // is keyed by the item name.
                if (recorded) {
                    HomePrefs.recordClick(context, item.name, 1);
                }
            }
        }
    }

    /**
     * Renders the pay-code row: one clickable item per entry in the first pay-code group. The top
     * gap view is shown only when there is something to show.
     */
    private class PaycodeSection extends BaseSection {
        public PaycodeSection(Context ctx, ViewGroup rootViewGroup) {
            super(ctx, rootViewGroup);
        }

        @Override
        protected void reportItemEvent(Item item) {
            Context context = getContext();
            if (item != null && context != null && !TextUtils.isEmpty(item.link_addr)) {
                String id = "";
                if (item.link_addr.equals(BaiduWallet.SERVICE_ID_PAY_CODE)) {
                    id = "newHomePageBScanC";
                }
                if (item.link_addr.equals(String.valueOf(2048L))) {
                    id = "newHomePageQRCode";
                }
                if (!TextUtils.isEmpty(id)) {
                    PayStatisticsUtil.onEvent(context, id);
                }
            }
        }

        public void renderPaycode(HomeCfgResponseNew response) {
            // The gap is hidden first and shown again only when pay-code data exists, so an empty
            // category clears the items and leaves the gap hidden.
            if (topGapView.getVisibility() == View.VISIBLE) {
                topGapView.setVisibility(View.GONE);
            }

            if (checkRenderable(response)) {
                // Removes the previous items so each render starts from an empty row.
                getRootGroup().removeAllViews();

                if (hasCategoryData(response.paycode)) {
                    if (topGapView.getVisibility() == View.GONE) {
                        topGapView.setVisibility(View.VISIBLE);
                    }

                    Item[] items = response.paycode.data[0].list;
                    for (int i = 0; i < items.length; i++) {
                        Item item = items[i];
                        View view = inflateItemView("wallet_home_o2o_item", getRootGroup(), item);

                        ((NetImageView) view.findViewById(ResUtils.id(getContext(), "wallet_home_o2o_img"))).setImageResource(ResUtils.drawable(getContext(), "wallet_home_img_logo"));
                        // The placeholder drawable set above stays when logo is empty; otherwise
                        // the image loads from android_prefix plus logo.
                        if (!TextUtils.isEmpty(item.logo)) {
                            ((NetImageView) view.findViewById(ResUtils.id(getContext(), "wallet_home_o2o_img"))).setImageUrl((response.android_prefix) + (item.logo));
                        }
                        if (!TextUtils.isEmpty(item.name)) {
                            TextView textView = (TextView) view.findViewById(ResUtils.id(getContext(), "wallet_home_o2o_txt"));
                            textView.setText(item.name);
                            // Key 2048 and the pay-code service id get their own text colours;
                            // other links keep the layout's colour.
                            if (!(TextUtils.isEmpty(item.link_addr)) && item.link_addr.equals(String.valueOf(2048L))) {
                                textView.setTextColor(ResUtils.getColor(getContext(), "bd_wallet_home_o2o_text_0"));
                            } else if (!(TextUtils.isEmpty(item.link_addr)) && item.link_addr.equals(BaiduWallet.SERVICE_ID_PAY_CODE)) {
                                textView.setTextColor(ResUtils.getColor(getContext(), "bd_wallet_home_o2o_text_1"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Renders the service area. It shows either the banner alone, or the service groups with the
     * banner placed before the group at its group_pos or after the last group.
     */
    class ServiceSection extends BaseSection {
        public ServiceSection(Context ctx, ViewGroup rootViewGroup) {
            super(ctx, rootViewGroup);
        }

        @Override
        protected void reportItemEvent(Item item) {
            Context context = getContext();
            if (item != null && context != null && !TextUtils.isEmpty(item.name)) {
                PayStatisticsUtil.onEvent(context, "newHomePageService", null, item.name);
            }
        }

        /**
         * Adds the banner when getBannerGroupPos is non-negative. The gallery gets the full
         * display width and a height of width × 135 / 720; for example, 1080 px wide gives 145800
         * / 720 = 202 px after integer division.
         */
        private void renderBanner(Category banner, String req_pre) {
            int groupPos = getBannerGroupPos(banner);
            if (groupPos >= 0) {
                Item[] items = banner.data[0].list;
                // Passing null leaves the banner container itself untagged and without a click
                // handler.
                View view = inflateItemView("wallet_home_banner", getRootGroup(), null);

                FocusImageViewGroup imageViewGroup = (FocusImageViewGroup) view.findViewById(ResUtils.id(getContext(), "wallet_home_banner_gallery"));
                LinearLayout indicatorLayout = (LinearLayout) view.findViewById(ResUtils.id(getContext(), "wallet_home_banner_indicators"));

                ImageView close = (ImageView) view.findViewById(ResUtils.id(getContext(), "wallet_home_banner_close"));
                // The close button is tagged with the inflated banner view and handled by a
                // BannerCloseClickListener built with this section.
                close.setTag(view);
                close.setOnClickListener(new BannerCloseClickListener(this));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageViewGroup.getLayoutParams();
                int screenWidth = DisplayUtils.getDisplayWidth(getContext());
                int height = (screenWidth * 135) / 720;
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(screenWidth, height);
                } else {
                    layoutParams.width = screenWidth;
                    layoutParams.height = height;
                }
                imageViewGroup.setLayoutParams(layoutParams);

                int indicatorRes = ResUtils.drawable(getContext(), "wallet_home_indicators");
                // Template params for the 8 dp indicator dots; each dot receives its own copy.
                LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 8), DisplayUtils.dip2px(getContext(), 8));
                imageViewGroup.setFocusConfigInfo(items, req_pre);

                // A single item shows no indicators. With two or more, one dot is added per item
                // and the first starts selected.
                if (items.length > 1) {
                    for (int j = 0; j < items.length; j++) {
                        View dotView = new View(getContext());
                        dotView.setBackgroundResource(indicatorRes);
                        dotView.setSelected(j == 0);
                        indicatorLayout.addView(dotView, new LinearLayout.LayoutParams(laParams));
                        // The left margin is set after adding the first dot, so the first dot has
                        // no margin and every later one has 10 dp; each dot gets its own copy of
                        // the params.
                        laParams.leftMargin = DisplayUtils.dip2px(getContext(), 10);
                    }
                    indicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    indicatorLayout.setVisibility(View.GONE);
                }

                // The listener is given the indicator row built above.
                imageViewGroup.setCurrFocusImagePos(new BannerIndicatorListener(this, indicatorLayout));
            }
        }

        /**
         * Adds one four-column GridLayout for the group, using the separator colour as background
         * and the normal item colour for empty cells. It then inflates one clickable item per
         * entry; a null list gives an empty grid.
         */
        private void renderServiceGroup(Group group, String req_pre) {
            GridLayout gridLayout = new GridLayout(getContext());
            gridLayout.setColumnCount(4);
            gridLayout.setHorizontalSpacing(2);
            gridLayout.setVerticalSpacing(2);
            gridLayout.setBackgroundColor(ResUtils.getColor(getContext(), "bd_wallet_home_inner_separator"));
            gridLayout.setEmptyAreaColor(ResUtils.getColor(getContext(), "bd_wallet_home_item_normal_bg"));
            getRootGroup().addView(gridLayout);

            Item[] items = group.list;
            for (int j = 0; items != null && j < items.length; j++) {
                Item item = items[j];
                View view = inflateItemView("wallet_home_service_item_new", gridLayout, item);

                // Only items with a logo get an icon, first the placeholder and then the image
                // from req_pre plus logo. Without a logo the layout's own icon stays.
                if (!TextUtils.isEmpty(item.logo)) {
                    ((NetImageView) view.findViewById(ResUtils.id(getContext(), "wallet_service_icon")))
                            .setImageResource(ResUtils.drawable(getContext(), "wallet_home_img_logo"));
                    ((NetImageView) view.findViewById(ResUtils.id(getContext(), "wallet_service_icon")))
                            .setImageUrl(req_pre + item.logo);
                }

                if (!TextUtils.isEmpty(item.name)) {
                    TextView tv = (TextView) view.findViewById(ResUtils.id(getContext(), "wallet_service_type"));
                    tv.setText(item.name);
                }

                // HAS_CORNER_TRUE with an address loads a remote badge, and HAS_CORNER_NATIVE uses
                // the bundled drawable. Anything else hides the badge, including HAS_CORNER_TRUE
                // with an empty address.
                if (Item.HAS_CORNER_TRUE.equals(item.has_corner) && !TextUtils.isEmpty(item.corner_addr)) {
                    ((NetImageView) view.findViewById(ResUtils.id(getContext(), "wallet_service_new")))
                            .setImageUrl(req_pre + item.corner_addr);
                    view.findViewById(ResUtils.id(getContext(), "wallet_service_new")).setVisibility(View.VISIBLE);
                } else if (Item.HAS_CORNER_NATIVE.equals(item.has_corner)) {
                    ((NetImageView) view.findViewById(ResUtils.id(getContext(), "wallet_service_new")))
                            .setImageResource(ResUtils.drawable(getContext(), "wallet_home_service_new"));
                    view.findViewById(ResUtils.id(getContext(), "wallet_service_new")).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(ResUtils.id(getContext(), "wallet_service_new")).setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns -1 when the banner was closed by preference or has no data, otherwise group_pos
         * from its first group. The preference is read on every call, so the result reflects it at
         * that moment.
         */
        private int getBannerGroupPos(Category banner) {
            int pos = -1;

            if (1 == HomePrefs.isBannerClosed(getContext())) {
                LogUtil.d(TAG, this.getClass().getName() + ": banner is closed.");
            } else if (hasCategoryData(banner)) {
                pos = banner.data[0].group_pos;
            }

            return pos;
        }

        /**
         * Clears the container and rebuilds it. The loop runs to groups.length inclusive, so a
         * banner whose group_pos equals the group count goes after the last group. With 3 groups
         * and group_pos 1 the order is group 0, banner, group 1, group 2. A group_pos above the
         * count never matches, so that banner is not shown.
         */
        public void renderServices(HomeCfgResponseNew response) {
            if (checkRenderable(response)) {
                getRootGroup().removeAllViews();

                if (!hasCategoryData(response.sdk_life)) {
                    int bannerGroupPos = getBannerGroupPos(response.banner);
                    if (bannerGroupPos >= 0) {
                        renderBanner(response.banner, response.android_prefix);
                    }
                } else {
                    Group[] groups = response.sdk_life.data;
                    for (int i = 0; i <= groups.length; i++) {
                        if (getBannerGroupPos(response.banner) == i) {
                            renderBanner(response.banner, response.android_prefix);
                        }

                        if (i < groups.length) {
                            // Each group is wrapped in a gap before it and a separator after it.
                            inflateIntoRoot("wallet_home_outer_horizontal_gap");
                            renderServiceGroup(groups[i], response.android_prefix);
                            inflateIntoRoot("wallet_home_outer_horizontal_seperator");
                        }
                    }
                }
            }
        }
    }

    /**
     * Styles only the first run of digits and dots. "3 cards" matches "3" at 0 to 1, so only that
     * character gets the size and colour. "1,234.50" matches just "1" because the comma ends the
     * run.
     */
    private static class TextHighlighter {
        // the number part takes numColorName/numAbsSize; without a number the whole text takes plainColorName/plainAbsSize
        public static CharSequence highlightText(Context ctx, String text, String numColorName, String plainColorName, int numAbsSize, int plainAbsSize) {
            // These defaults cover the whole text and are used when no number is found.
            int numStart = 0;
            int numEnd = text.length();
            Pattern p = Pattern.compile("[0-9\\.]+");
            Matcher m = p.matcher(text);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            if (m.find()) {
                numStart = m.start();
                numEnd = m.end();
            } else {
                numAbsSize = plainAbsSize;
                numColorName = plainColorName;
            }

            // A size of 0 skips the size span and a null or empty colour name skips the colour
            // span, so passing 0 and null leaves that part unstyled.
            if (numAbsSize > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(numAbsSize, true), numStart, numEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (!TextUtils.isEmpty(numColorName)) {
                ssb.setSpan(new ForegroundColorSpan(ResUtils.getColor(ctx, numColorName)), numStart, numEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            return ssb;
        }
    }

    /**
     * Slides a view vertically from a stored offset back to its laid-out position. The constructor
     * receives the view's top before a layout change and initialize subtracts the top after it, so
     * offset becomes old top minus new top.
     */
    private static class OffsetAnimation extends Animation {
        private float offset;
        private View target;

        public OffsetAnimation(View v, float offset) {
            this.offset = offset;
            target = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The translation goes linearly from offset to 0. With offset 24, an interpolated time
            // of 0.5 gives 24 − 12 = 12 px; a zero offset means no movement.
            float offsetY = offset;

            if (offset != 0) {
                offsetY = offset - offset * interpolatedTime;
            }

            t.getMatrix().setTranslate(0, offsetY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Called when the animation starts drawing, after the pending layout, so getTop gives
            // the new position. A title top of 40 before and 20 after gives offset 20, and the
            // title starts drawn 20 px lower.
            offset -= target.getTop();
        }
    }

    /**
     * Copies the wallet's login state into AccountManager, saving the login type and token when
     * logged in and logging out otherwise. Runs on each resume before the fingerprint request.
     */
    private void syncLoginState(Context context) {
        if (BaiduWallet.getInstance().isLogin()) {
            AccountManager.getInstance(context).saveBdussOrToken(
                    BaiduWallet.getInstance().getLoginType(), BaiduWallet.getInstance().getLoginToken());
        } else {
            AccountManager.getInstance(context).logout();
        }
    }

    /**
     * Parses service.cfg from the app assets. It returns null when the asset is missing, empty,
     * unreadable or not valid JSON, and closes both the reader and the stream in finally.
     */
    private HomeCfgResponseNew readBundledConfig(Context context) {
        InputStream is = null;
        InputStreamReader isr = null;
        final String FILE_NAME_NEW = "service.cfg";
        HomeCfgResponseNew bundledConfig = null;

        try {
            is = context.getAssets().open(FILE_NAME_NEW);
            isr = new InputStreamReader(is);

            String jsonStr = FileCopyUtils.copyToString(isr);
            if (!TextUtils.isEmpty(jsonStr)) {
                bundledConfig = JsonUtils.fromJson(jsonStr, HomeCfgResponseNew.class);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bundledConfig;
    }

    /**
     * Sets the home action bar title and wires the second right-hand zone to a
     * SafePayClickListener with its notify text.
     */
    private void initActionBar() {
        initHomeActionBar("ebpay_bd_my_wallet");

        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_home_safe_pay"));
        actionBar.setRightImgZone2OnClickListener(new SafePayClickListener(this));
    }

    /**
     * Builds the three sections on their containers and looks up the views that refreshViews and
     * renderPaycode use. It must run after setContentView and before the first render.
     */
    private void initViews() {
        ViewGroup paycodeLayout = (ViewGroup) findViewById(ResUtils.id(mAct, "wallet_home_paycode_layout"));
        ViewGroup serviceLayout = (ViewGroup) findViewById(ResUtils.id(mAct, "wallet_home_service_layout"));
        ViewGroup assetLayout = (ViewGroup) findViewById(ResUtils.id(mAct, "wallet_home_asset_layout"));
        assetSection = new AssetSection(mAct, assetLayout);
        paycodeSection = new PaycodeSection(mAct, paycodeLayout);
        serviceSection = new ServiceSection(mAct, serviceLayout);

        shadingText = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_shading"));
        contentScroll = (ScrollView) findViewById(ResUtils.id(mAct, "wallet_home_content"));
        topGapView = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_topgap"));

        findViewById(ResUtils.id(mAct, "wallet_home_feedback")).setOnClickListener(new FeedbackClickListener(this));
    }

    /**
     * Loads the configuration and renders it. A service.cfg in the cache directory is used when it
     * parses and passes doCheckValidity; otherwise it is deleted and the bundled asset is parsed
     * instead. When the text read is empty, homeConfig keeps its earlier value.
     */
    private void loadConfig() {
        File cfgFile = new File(mAct.getCacheDir() + "/service.cfg");
        InputStream is = null;
        InputStreamReader isr = null;
        FileReader fileReader = null;
        boolean useLocalJson = true;

        try {
            if (cfgFile.exists() && cfgFile.isFile()) {
                fileReader = new FileReader(cfgFile);
                String jsonStr = FileCopyUtils.copyToString(fileReader);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        homeConfig = JsonUtils.fromJson(jsonStr, HomeCfgResponseNew.class);
                    } catch (JSONException e) {
                        homeConfig = null;
                    }
                }
                // A cached file that produced no configuration, or an invalid one, is deleted, so
                // the next load goes straight to the asset.
                if (null == homeConfig || !homeConfig.doCheckValidity()) {
                    useLocalJson = true;
                    cfgFile.delete();
                } else {
                    useLocalJson = false;
                }
            }

            if (useLocalJson) {
                is = mAct.getAssets().open("service.cfg");
                isr = new InputStreamReader(is);

                String jsonStr = FileCopyUtils.copyToString(isr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    // Unlike the cache parse, a JSON error here jumps to the outer catch and
                    // leaves homeConfig as it was.
                    homeConfig = JsonUtils.fromJson(jsonStr, HomeCfgResponseNew.class);
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // combineResponse receives the configuration itself before rendering. Nothing is rendered
        // when no source produced a configuration.
        if (homeConfig != null) {
            homeConfig.combineResponse(mAct, homeConfig);
            refreshViews();
        }
    }

    /**
     * Creates the wallet-home bean under TAG and sends one fingerprint per category, null for a
     * category without data. It executes the bean with this activity as callback, so the reply
     * arrives in handleResponse. With a null homeConfig no fingerprint is set here.
     */
    private void requestFingerprints() {
        WalletHomeBean walletHomeBean = (WalletHomeBean) WalletHomeBeanFactory.getInstance().getBean(mAct, WalletHomeBeanFactory.BEAN_ID_WALLET_HOME, TAG);
        if (homeConfig != null) {
            if (homeConfig.paycode != null && homeConfig.paycode.data != null
                    && homeConfig.paycode.data.length > 0) {
                walletHomeBean.setPaycodeFingerprint(homeConfig.paycode.fingerprint);
            } else {
                walletHomeBean.setPaycodeFingerprint(null);
            }
            if (homeConfig.banner != null && homeConfig.banner.data != null
                    && homeConfig.banner.data.length > 0) {
                walletHomeBean.setBannerFingerprint(homeConfig.banner.fingerprint);
            } else {
                walletHomeBean.setBannerFingerprint(null);
            }
            if (homeConfig.assets != null && homeConfig.assets.data != null
                    && homeConfig.assets.data.length > 0) {
                walletHomeBean.setAssetsFingerprint(homeConfig.assets.fingerprint);
            } else {
                walletHomeBean.setAssetsFingerprint(null);
            }
            if (homeConfig.sdk_life != null && homeConfig.sdk_life.data != null
                    && homeConfig.sdk_life.data.length > 0) {
                walletHomeBean.setSdkLifeFingerprint(homeConfig.sdk_life.fingerprint);
            } else {
                walletHomeBean.setSdkLifeFingerprint(null);
            }
        }

        walletHomeBean.setResponseCallback(this);
        walletHomeBean.execBean();
    }

    /**
     * Makes sure there is something to render, then renders all three sections and the shading
     * line. A null or invalid configuration is replaced by the bundled one. A configuration
     * without asset data borrows the bundled assets category so the tiles still appear. Sections
     * still run on a null configuration, and checkRenderable stops them.
     */
    private void refreshViews() {
        if (homeConfig == null || !homeConfig.doCheckValidity()) {
            homeConfig = readBundledConfig(mAct);
        }

        // Only the assets category is borrowed; paycode, banner and services stay as received.
        if (homeConfig != null
                && (homeConfig.assets == null || homeConfig.assets.data == null || homeConfig.assets.data.length == 0)) {
            HomeCfgResponseNew bundledResponse = readBundledConfig(mAct);
            if (bundledResponse != null) {
                homeConfig.assets = bundledResponse.assets;
            }
        }

        assetSection.renderAssets(homeConfig);
        paycodeSection.renderPaycode(homeConfig);
        serviceSection.renderServices(homeConfig);

        // The days format plus unit is used only when both strings are non-empty; otherwise the
        // default tip shows. In either case the first number found is highlighted.
        String shading = ResUtils.getString(mAct, "wallet_home_shading_tip_default");
        if (homeConfig != null && homeConfig.user != null && homeConfig.user.alive != null &&
                (!TextUtils.isEmpty(homeConfig.user.alive.days)) && !TextUtils.isEmpty(homeConfig.user.alive.unit)) {
            shading = String.format(ResUtils.getString(mAct, "wallet_home_shading_tip_days"), homeConfig.user.alive.days);
            shading += homeConfig.user.alive.unit;
        }
        shadingText.setText(TextHighlighter.highlightText(mAct,
                shading, "bd_wallet_home_text_highlight_dark", null, 0, 0));
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        if (homeConfig != null) {
            homeConfig.combineResponse(mAct, (HomeCfgResponseNew) response);
        } else {
            homeConfig = (HomeCfgResponseNew) response;
        }

        if (homeConfig != null && homeConfig.doCheckValidity()) {
            homeConfig.doStoreResponse(mAct);
            refreshViews();
        } else {
            LogUtil.d(TAG, "handleResponse. return.");
            loadConfig();
        }
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
    }

    @Override
    public boolean onBackPressed() {
        PayDataCache.getInstance().setmPpHome(true);
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate.");
        setContentView(ResUtils.layout(mAct, "wallet_home_main_new"));
        initActionBar();
        initViews();
        
        if (BeanConstants.IS_WALLET_PLUGIN){
	        try {
	            PluginUpgradeUtils.getInstance().getPluginConfigFromServer(mAct, null);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
        // Renders the cached or bundled configuration at once; the server update comes later,
        // after onResume sends the request.
        loadConfig();
    }

    @Override
    public void onDestroy() {
        // Removes the beans registered under TAG, which includes the wallet-home bean created in
        // requestFingerprints.
        BeanManager.getInstance().removeAllBeans(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(mAct, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(mAct, TAG);
        syncLoginState(mAct);
        BeanConstants.mHasHomePage = false;
        requestFingerprints();
    }
}
