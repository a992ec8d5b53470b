/*
 * Builds the wallet home screen from a home configuration. On every resume, requestHomeConfig
 * loads a local config file into homeConfig, gives a config bean the fingerprint of each section
 * that has data, and sends the request. The bean answers through handleResponse or handleFailure,
 * and both end in refreshLayout when a valid config is available. refreshLayout picks which
 * container holds which section, fills the value, dot and corner sets in buildItemValues, then
 * builds the banners and the two item grids. Taps on grid cells come back through onClick, which
 * routes by the item's type.
 */
package com.baidu.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.home.beans.HomeConfigBean;
import com.baidu.home.beans.WalletHomeBeanFactory;
import com.baidu.home.datamodel.HomeCfgResponse;
import com.baidu.home.storage.HomePrefs;
import com.baidu.home.ui.widget.FocusImageViewGroup;
import com.baidu.home.ui.widget.GridLayout;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.storage.PayPreferenceManager;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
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
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 钱包首页
 * 
 */
public class WalletHomeActivity extends PluginBeanActivity implements View.OnClickListener {

    private TextView myWalletTip;

    /**
     * Found in onCreate; initTopBanner resizes it and hands it the sorted top banner items.
     */
    private FocusImageViewGroup topBannerGallery;

    private TextView recommendTip;

    /**
     * Holds one indicator dot view per top banner item; initTopBanner empties and rebuilds it on
     * every refresh.
     */
    LinearLayout topBannerIndicators;

    private GridLayout myWalletGrid;

    private GridLayout recommendGrid;

    private LayoutInflater inflater;

    /**
     * Shared state for the whole page, first filled from the local file and later combined with
     * the server response. refreshLayout and every init method dereference it without a null
     * check, so they must only run once it is set.
     */
    private HomeCfgResponse homeConfig;

    /**
     * While true, refreshLayout skips the bottom banner so it is not set up again.
     */
    boolean bottomBannerClosed = false;

    /**
     * Maps a service key string, compared against an item's link_addr, to the text shown under
     * that wallet cell. It is cleared and refilled by buildItemValues on each refresh.
     */
    private final Map itemValues = new HashMap();

    /**
     * Service keys whose wallet cell shows the red dot.
     */
    private final Set pointItems = new HashSet();

    /**
     * link_addr strings of wallet items whose has_corner is the true flag; a corner image is still
     * shown only if corner_addr is also set.
     */
    private final Set cornerItems = new HashSet();

    /**
     * Shared by both grids; Arrays.sort with it reorders the config arrays in place.
     */
    private final Comparator orderComparator = new OrderComparator(this);

    /**
     * Shows a progress dialog, parses the local config into homeConfig, and then starts the bean
     * request. The dialog stays up until handleResponse or handleFailure dismisses it.
     */
    private void requestHomeConfig() {
        InputStream in = null;
        GlobalUtils.safeShowDialog(mAct, 0, "");
        // The bean is registered under this class's simple name, which is the same tag onDestroy
        // uses to remove all beans.
        HomeConfigBean bean = (HomeConfigBean) WalletHomeBeanFactory.getInstance().getBean(mAct, WalletHomeBeanFactory.BEAN_ID_HOME_CONFIG, WalletHomeActivity.class.getSimpleName());
        File configFile = new File(mAct.getCacheDir() + "/" + "service.cfg");
        Reader reader = null;
        try {
            // A copy in the cache directory takes precedence over the asset bundled with the app.
            if (configFile.exists() && configFile.isFile()) {
                reader = new FileReader(configFile);
            } else {
                in = mAct.getAssets().open("service.cfg");
                reader = new InputStreamReader(in);
            }
            String json = FileCopyUtils.copyToString(reader);
            // If the text is empty or any read or parse step throws, homeConfig keeps its earlier
            // value, which is null on the first call, and the exception is only printed.
            if (!TextUtils.isEmpty(json)) {
                homeConfig = JsonUtils.fromJson(json, HomeCfgResponse.class);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Each close is wrapped on its own, so a failure closing the reader still lets the
            // stream close run.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A fingerprint is set only for sections that have data locally; with no local config, the
        // bean is sent with none set.
        if (homeConfig != null) {
            if (homeConfig.topbanner != null && homeConfig.topbanner.hasData()) {
                bean.setTopBannerFingerprint(homeConfig.topbanner.fingerprint);
            }
            if (homeConfig.bottombanner != null && homeConfig.bottombanner.hasData()) {
                bean.setBottomBannerFingerprint(homeConfig.bottombanner.fingerprint);
            }
            if (homeConfig.mywallet != null && homeConfig.mywallet.hasData()) {
                bean.setMyWalletFingerprint(homeConfig.mywallet.fingerprint);
            }
            if (homeConfig.recommend != null && homeConfig.recommend.hasData()) {
                bean.setRecommendFingerprint(homeConfig.recommend.fingerprint);
            }
            if (homeConfig.configorder != null && homeConfig.configorder.hasData()) {
                bean.setConfigOrderFingerprint(homeConfig.configorder.fingerprint);
            }
        }

        // The result arrives in handleResponse on success or handleFailure otherwise.
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * 更新布局
     */
    private void refreshLayout() {
        // Requires homeConfig to be non-null, since its fields are read directly below.
        final View basicLayout;
        final View serviceLayout;

        // Decides whether the wallet section goes in the basic container (true) or the service
        // container (false).
        boolean serviceAfterBasic = true;
        HomeCfgResponse.ConfigOrderItem[] arr = null;
        if (homeConfig.configorder != null) {
            arr = homeConfig.configorder.data;

        }
        // With fewer than two entries there is nothing to compare, so the wallet section stays
        // first.
        if (arr != null && arr.length > 1) {
            // Only the first two order entries are compared, and if the first is not the wallet
            // entry the second is taken as the wallet one. Example: [wallet order 2, other order
            // 1] gives 2 <= 1 = false, so the two containers swap roles.
            if (HomeCfgResponse.ConfigOrderItem.ITEM_NAME_MY_WALLET.equals(arr[0].name)) {
                serviceAfterBasic = arr[0].order <= arr[1].order;
            } else {
                serviceAfterBasic = arr[1].order <= arr[0].order;
            }
        }
        if (serviceAfterBasic) {
            // Both containers contain views with the same inner ids wallet_grid_tip and
            // wallet_grid. Swapping which one counts as basic therefore moves the wallet content
            // to the other slot with no other changes.
            basicLayout = findViewById(ResUtils.id(mAct, "wallet_home_basic_layout"));
            serviceLayout = findViewById(ResUtils.id(mAct, "wallet_home_service_layout"));
        } else {
            basicLayout = findViewById(ResUtils.id(mAct, "wallet_home_service_layout"));
            serviceLayout = findViewById(ResUtils.id(mAct, "wallet_home_basic_layout"));
        }
        myWalletTip = (TextView) basicLayout.findViewById(ResUtils.id(mAct, "wallet_grid_tip"));
        myWalletTip.setText(ResUtils.getString(mAct, "ebpay_bd_my_wallet"));
        recommendTip = (TextView) serviceLayout.findViewById(ResUtils.id(mAct, "wallet_grid_tip"));
        recommendTip.setText(ResUtils.getString(mAct, "wallet_recommend_services"));

        myWalletGrid = (GridLayout) basicLayout.findViewById(ResUtils.id(mAct, "wallet_grid"));
        // The wallet grid uses three columns and the recommend grid uses two.
        myWalletGrid.setColumnCount(3);
        myWalletGrid.setBackgroundColor(ResUtils.getColor(mAct, "bd_wallet_home_inner_separator"));
        myWalletGrid.setEmptyAreaColor(ResUtils.getColor(mAct, "bd_wallet_home_item_normal_bg"));
        recommendGrid = (GridLayout) serviceLayout.findViewById(ResUtils.id(mAct, "wallet_grid"));
        recommendGrid.setBackgroundColor(ResUtils.getColor(mAct, "bd_wallet_home_inner_separator"));
        recommendGrid.setEmptyAreaColor(ResUtils.getColor(mAct, "bd_wallet_home_item_normal_bg"));
        recommendGrid.setColumnCount(2);

        // Must run before initMyWalletItems, which reads itemValues, pointItems and cornerItems.
        buildItemValues();
        if (homeConfig.topbanner != null && homeConfig.topbanner.hasData()) {
            LogUtil.d("WalletHomeActivity", "handleResponse. init top banner");
            initTopBanner();
        }
        // Once the bottom banner is closed it is not rebuilt on later refreshes.
        if (!bottomBannerClosed && homeConfig.bottombanner != null && homeConfig.bottombanner.hasData()) {
            LogUtil.d("WalletHomeActivity", "handleResponse. init bottom banner");
            initBottomBanner();
        }
        if (homeConfig.mywallet != null && homeConfig.mywallet.hasData()) {
            LogUtil.d("WalletHomeActivity", "handleResponse. init wallet");
            myWalletTip.setVisibility(View.VISIBLE);
            myWalletGrid.setVisibility(View.VISIBLE);
            initMyWalletItems();
        } else {
            LogUtil.d("WalletHomeActivity", "handleResponse. wallet gone");
            myWalletTip.setVisibility(View.GONE);
            myWalletGrid.setVisibility(View.GONE);
        }
        if (homeConfig.recommend != null && homeConfig.recommend.hasData()) {
            LogUtil.d("WalletHomeActivity", "handleResponse. init recommend");
            recommendTip.setVisibility(View.VISIBLE);
            recommendGrid.setVisibility(View.VISIBLE);
            initRecommendItems();
        } else {
            LogUtil.d("WalletHomeActivity", "handleResponse. recommend gone");
            recommendTip.setVisibility(View.GONE);
            recommendGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the three lookup collections from homeConfig so that values from an earlier refresh
     * do not carry over.
     */
    private void buildItemValues() {
        if (!itemValues.isEmpty()) {
            itemValues.clear();
        }
        if (pointItems != null) {
            pointItems.clear();
        }
        if (cornerItems != null) {
            cornerItems.clear();
        }

        if (homeConfig != null && homeConfig.mywallet != null && homeConfig.mywallet.data != null && homeConfig.mywallet.data.length > 0) {
            for (int i = 0; i < homeConfig.mywallet.data.length; i++) {
                // String.valueOf turns a null link_addr into the text "null", so such an item
                // never matches a real key.
                if (!TextUtils.isEmpty(homeConfig.mywallet.data[i].has_corner)
                    && homeConfig.mywallet.data[i].has_corner.equals(HomeCfgResponse.WalletItem.HAS_CORNER_TRUE))
                    cornerItems.add(String.valueOf(homeConfig.mywallet.data[i].link_addr));
            }
        }

        // Account values and dots are built only for a logged-in user whose assets are not hidden.
        // handleFailure sets user to null, so after a failure the wallet cells show no values and
        // no dots.
        if (homeConfig.user != null) {
            final HomeCfgResponse.User user = homeConfig.user;
            if (HomeCfgResponse.User.IS_LOGIN_YES.equals(user.is_login) && !PayPreferenceManager.isAssetsHidden(mAct)) {
                //余额
                if (user.balance != null && user.balance.hasCanAmount()) {
                    // Keys are numeric service ids turned into strings so they compare equal to
                    // the link_addr values checked in initMyWalletItems. fen2Yuan converts the
                    // amount before the currency sign is prefixed.
                    itemValues.put(String.valueOf(32L), "￥"
                            + StringUtils.fen2Yuan(user.balance.can_amount));
                    LogUtil.d("initConfigData. time = " + user.balance.recv_create_time + ", old time = " + HomePrefs.getBalanceTime(mAct));

                    if (!TextUtils.isEmpty(user.balance.recv_create_time) && !HomePrefs.getBalanceTime(mAct).equals(user.balance.recv_create_time)) {
                    }
                }

                //设置项
                if (user.bind_card_num > 0) {
                    // A positive card count becomes formatted text under key 4, for example 3
                    // fills the wallet_card_num format with 3. A count of zero or less puts a red
                    // dot on that cell instead.
                    itemValues.put(String.valueOf(4L), String.format(ResUtils.getString(mAct, "wallet_card_num"),
                            user.bind_card_num));
                } else {
                    pointItems.add(String.valueOf(4L));
                }
                //现金优惠券 红包
                if (user.cashback != null && user.cashback.hasCashBack()) {
                    // The total is converted with fen2Yuan and placed into the bd_wallet_yuan
                    // format.
                    itemValues.put(String.valueOf(8192L),
                            String.format(ResUtils.getString(mAct, "bd_wallet_yuan"), StringUtils.fen2Yuan(user.cashback.total_amount)));
                }
                //积分
                if (user.score != null && user.score.hasScore()) {
                    // Uses the constant SERVICE_ID_POINTS directly as its key, unlike the numeric
                    // keys above.
                    itemValues.put(BaiduWallet.SERVICE_ID_POINTS,
                            String.format(ResUtils.getString(mAct, "wallet_score_dian"), user.score.score_num));
                }
            }
        }

    }

    /**
     * 初始化顶部Banner
     */
    private void initTopBanner() {
        // Removing the old dots keeps repeated refreshes from piling up indicators.
        if (topBannerIndicators != null) {
            topBannerIndicators.removeAllViews();
        }
        HomeCfgResponse.BannerItem[] arr = homeConfig.topbanner.data;
        // Sorts homeConfig.topbanner.data itself, because arr is the same array that
        // setFocusConfigInfo receives below, so the gallery gets the sorted order.
        Arrays.sort(arr, new BannerComparator(this));
        findViewById(ResUtils.id(mAct, "wallet_top_banner")).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams topBannerParams = (FrameLayout.LayoutParams) topBannerGallery.getLayoutParams();
        int screenWidth = mAct.getWindowManager().getDefaultDisplay().getWidth();
        // The height keeps a 135:720 ratio using integer division. For example, a width of 1080
        // gives 145800 / 720 = 202.5, stored as 202.
        int screenHeight = screenWidth * 135 / 720;
        if (topBannerParams == null) {
            topBannerParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        } else {
            topBannerParams.width = screenWidth;
            topBannerParams.height = screenHeight;
        }
        topBannerGallery.setLayoutParams(topBannerParams);
        topBannerGallery.setFocusConfigInfo(homeConfig.topbanner.data, homeConfig.android_prefix);

        int indicatorId = ResUtils.drawable(mAct, "wallet_home_indicators");
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(mAct, 8),
                DisplayUtils.dip2px(mAct, 8));
        // A single banner gets no dots and the indicator row is hidden.
        if (arr.length > 1) {
            for (int i = 0; i < arr.length; i++) {
                View view = new View(mAct);
                view.setBackgroundResource(indicatorId);
                // Only the first dot starts in the selected state.
                view.setSelected(i == 0);
                topBannerIndicators.addView(view, new LinearLayout.LayoutParams(indicatorParams));
                // The margin is set after the first addView and each dot gets its own copy, so the
                // first dot has no left margin and every later dot gets 10 dp.
                indicatorParams.leftMargin = DisplayUtils.dip2px(mAct, 10);
            }
            topBannerIndicators.setVisibility(View.VISIBLE);
        } else {
            topBannerIndicators.setVisibility(View.GONE);
        }
        // Registers a listener that the gallery calls as its focused image changes.
        topBannerGallery.setCurrFocusImagePos(new FocusPositionListener(this));
    }

    /**
     * 初始化底部Banner
     */
    private void initBottomBanner() {
        // Reads only data[0]; refreshLayout calls this only after bottombanner.hasData() returns
        // true.
        HomeCfgResponse.BannerItem bannerInfo;
        bannerInfo = homeConfig.bottombanner.data[0];

        NetImageView bottomBannerImg = (NetImageView) findViewById(ResUtils.id(mAct, "wallet_bottom_banner_icon"));
        RelativeLayout.LayoutParams bottomBannerParams = (RelativeLayout.LayoutParams) bottomBannerImg.getLayoutParams();
        int screenWidth = mAct.getWindowManager().getDefaultDisplay().getWidth();
        // Uses the same 135:720 ratio as the top banner.
        int screenHeight = screenWidth * 135 / 720;
        if (bottomBannerParams == null) {
            bottomBannerParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        } else {
            bottomBannerParams.width = screenWidth;
            bottomBannerParams.height = screenHeight;
        }
        bottomBannerImg.setLayoutParams(bottomBannerParams);
        // The image URL is android_prefix followed by the item's pic_addr, with no separator
        // added.
        bottomBannerImg.setImageUrl(homeConfig.android_prefix + bannerInfo.pic_addr);

        findViewById(ResUtils.id(mAct, "wallet_bottom_banner")).setVisibility(View.VISIBLE);
        // The click listener receives this banner item, while the close listener receives only the
        // activity.
        findViewById(ResUtils.id(mAct, "wallet_bottom_banner")).setOnClickListener(new BottomBannerClickListener(this, bannerInfo));
        findViewById(ResUtils.id(mAct, "wallet_bottom_banner_close")).setOnClickListener(new BottomBannerCloseListener(this));
    }

    /**
     * 初始化钱包区域
     */
    @SuppressLint("NewApi")
    private void initMyWalletItems() {
        // Sorts the wallet items in place and inflates one cell per item. Each cell's tag is set
        // to its item so onClick can route taps.
        if (myWalletGrid != null) {
            myWalletGrid.removeAllViews();
        }
        HomeCfgResponse.WalletItem[] arr = homeConfig.mywallet.data;
        Arrays.sort(arr, orderComparator);
        for (HomeCfgResponse.WalletItem itemInfo : arr) {
            View item = inflater.inflate(ResUtils.layout(mAct, "wallet_home_basic_item"), null);
            item.setTag(itemInfo);
            LogUtil.d("initMyWallet. logo url = " + homeConfig.android_prefix + itemInfo.logo);
            // A bundled placeholder is set first, and the remote logo then loads over it.
            if (!TextUtils.isEmpty(itemInfo.logo)) {
                ((NetImageView) item.findViewById(ResUtils.id(mAct, "wallet_basic_icon"))).setImageResource(ResUtils.drawable(mAct,
                        "wallet_home_img_logo"));
                ((NetImageView) item.findViewById(ResUtils.id(mAct, "wallet_basic_icon"))).setImageUrl(homeConfig.android_prefix + itemInfo.logo);
            }
            if (!TextUtils.isEmpty(itemInfo.name)) {
                ((TextView) item.findViewById(ResUtils.id(mAct, "wallet_basic_type"))).setText(itemInfo.name);
            }
            // The value text, red dot and corner image are applied only to SDK-type items with a
            // link_addr; other types show just the icon and name.
            if (HomeCfgResponse.WalletItem.TYPE_SDK.equals(itemInfo.type) && !TextUtils.isEmpty(itemInfo.link_addr)) {
                if (itemValues.containsKey(itemInfo.link_addr)) {
                    ((TextView) item.findViewById(ResUtils.id(mAct, "wallet_basic_value"))).setText((CharSequence) itemValues.get(itemInfo.link_addr));
                }
                // The dot is hidden whenever assets are hidden, even if the key is in pointItems.
                item.findViewById(ResUtils.id(mAct, "wallet_basic_point")).setVisibility(
                        pointItems.contains(itemInfo.link_addr) && !PayPreferenceManager.isAssetsHidden(mAct) ? View.VISIBLE : View.GONE);
                //添加角标必须放在红点的下面获取控件对象
                NetImageView newItem = (NetImageView) item.findViewById(ResUtils.id(mAct, "wallet_basic_new"));
                // Example: a key in cornerItems with corner_addr "x.png" shows prefix + "x.png".
                // An empty corner_addr hides the image even though the flag was set.
                if (cornerItems.contains(itemInfo.link_addr) && !TextUtils.isEmpty(itemInfo.corner_addr)) {
                    newItem.setVisibility(View.VISIBLE);
                    newItem.setImageUrl(homeConfig.android_prefix + itemInfo.corner_addr);
                } else {
                    newItem.setVisibility(View.GONE);
                }
            }
            item.setOnClickListener(this);

            myWalletGrid.addView(item, new GridLayout.LayoutParams(GridLayout.LayoutParams.WRAP_CONTENT, GridLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 初始化推荐区域
     */
    @SuppressLint("NewApi")
    private void initRecommendItems() {
        // Builds the recommend cells the same way, but reads the corner from each item's own
        // has_corner and not from cornerItems.
        if (recommendGrid != null) {
            recommendGrid.removeAllViews();
        }
        HomeCfgResponse.WalletItem[] arr = homeConfig.recommend.data;
        Arrays.sort(arr, orderComparator);
        for (HomeCfgResponse.WalletItem itemInfo : arr) {
            View item = inflater.inflate(ResUtils.layout(mAct, "wallet_home_service_item"), null);
            item.setTag(itemInfo);
            if (!TextUtils.isEmpty(itemInfo.logo)) {
                ((NetImageView) item.findViewById(ResUtils.id(mAct, "wallet_service_icon"))).setImageResource(ResUtils.drawable(mAct,
                        "wallet_home_img_logo"));
                ((NetImageView) item.findViewById(ResUtils.id(mAct, "wallet_service_icon"))).setImageUrl(homeConfig.android_prefix
                        + itemInfo.logo);
            }
            if (!TextUtils.isEmpty(itemInfo.name)) {
                ((TextView) item.findViewById(ResUtils.id(mAct, "wallet_service_type"))).setText(itemInfo.name);
            }
            // The true flag with an address loads a remote image and the native flag uses the
            // bundled drawable. Anything else hides the image, including the true flag with an
            // empty address, because "true" does not equal the native value.
            if (HomeCfgResponse.WalletItem.HAS_CORNER_TRUE.equals(itemInfo.has_corner) && !TextUtils.isEmpty(itemInfo.corner_addr)) {
                ((NetImageView) item.findViewById(ResUtils.id(mAct, "wallet_service_new"))).setImageUrl(homeConfig.android_prefix
                        + itemInfo.corner_addr);
                item.findViewById(ResUtils.id(mAct, "wallet_service_new")).setVisibility(View.VISIBLE);
            } else if (HomeCfgResponse.WalletItem.HAS_CORNER_NATIVE.equals(itemInfo.has_corner)) {
                ((NetImageView) item.findViewById(ResUtils.id(mAct, "wallet_service_new"))).setImageResource(ResUtils.drawable(mAct,
                        "wallet_home_service_new"));
                item.findViewById(ResUtils.id(mAct, "wallet_service_new")).setVisibility(View.VISIBLE);
            } else {
                item.findViewById(ResUtils.id(mAct, "wallet_service_new")).setVisibility(View.GONE);
            }
            item.setOnClickListener(this);
            recommendGrid.addView(item, new GridLayout.LayoutParams(GridLayout.LayoutParams.WRAP_CONTENT, GridLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        if (homeConfig != null && homeConfig.checkResponseValidity()) {
            homeConfig.user = null;
            refreshLayout();
        } else {
            LogUtil.d("WalletHomeActivity", "handleResponse. return.");
            return;
        }
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        if (homeConfig != null) {
            // An existing config from the local file is combined with the response. The response
            // is adopted directly only when no local config was parsed.
            homeConfig.combineResponse(mAct, (HomeCfgResponse) response);
        } else {
            homeConfig = (HomeCfgResponse) response;
        }
        if (homeConfig != null && homeConfig.checkResponseValidity()) {
            // The combined config is stored before the layout is built from it.
            homeConfig.doStoreResponse(mAct);
            refreshLayout();
        } else {
            LogUtil.d("WalletHomeActivity", "handleResponse. return.");
            // An invalid result is passed to handleFailure with error code -1.
            handleFailure(beanId, -1, "");
            return;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Sets the home flag in PayDataCache before the default back handling runs.
        PayDataCache.getInstance().setmPpHome(true);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a WalletItem, meaning the grid cells, are handled; any other view
        // returns immediately.
        Object tag = v.getTag();
        LogUtil.d("onClick. v = " + v + ", tag = " + tag);
        if (tag == null || !(tag instanceof HomeCfgResponse.WalletItem)) {
            return;
        }
        HomeCfgResponse.WalletItem info = (HomeCfgResponse.WalletItem) tag;
        boolean noError = true;

        //首页item点击统计
        if (info != null && !TextUtils.isEmpty(info.name)) {
            String itemName = info.name;
            // Logs a click statistics event that carries the item name.
            PayStatisticsUtil.onEvent(mAct, "oldHomePageClickItem", null, itemName);
        }

        // type "3": wallet service, "1": web page, "2": native page
        if (HomeCfgResponse.WalletItem.TYPE_SDK.equals(info.type) && !TextUtils.isEmpty(info.link_addr)) {
            BaiduWallet.getInstance().gotoWalletService(mAct, info.link_addr, "");
        } else if ("1".equals(info.type) && !TextUtils.isEmpty(info.link_addr)) {
            Intent toWeb = new Intent(mAct, HomeWebViewActivity.class);
            toWeb.putExtra("jump_url", info.link_addr);
            startActivity(toWeb);
        } else if ("2".equals(info.type) && !TextUtils.isEmpty(info.link_addr)) {
            BaiduWallet.getInstance().startPage(mAct, info.link_addr);
        } else {
            noError = false;
        }
        // A click is recorded only when a route was taken. For example, type "2" with an empty
        // link_addr falls to the else branch and is not counted.
        if (noError) {
            HomePrefs.recordClick(mAct, info.name, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("WalletHomeActivity", "onCreate.");

        // The inflater and banner views must be ready here, because refreshLayout uses them after
        // onResume triggers the request.
        setContentView(ResUtils.layout(mAct, "wallet_home_main"));
        inflater = LayoutInflater.from(mAct);
        initHomeActionBar("ebpay_bd_my_wallet");
        this.topBannerGallery = (FocusImageViewGroup) findViewById(ResUtils.id(mAct, "wallet_top_banner_gallery"));
        topBannerIndicators = (LinearLayout) findViewById(ResUtils.id(mAct, "wallet_top_banner_indicators"));

        // In plugin builds, the plugin config is also requested, and any exception is only
        // printed.
        if (BeanConstants.IS_WALLET_PLUGIN) {
            try {
                PluginUpgradeUtils.getInstance().getPluginConfigFromServer(mAct, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Uses the same tag that requestHomeConfig registers its bean under.
        BeanManager.getInstance().removeAllBeans(WalletHomeActivity.class.getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts.
        PayStatisticsUtil.onPageEnd(mAct, WalletHomeActivity.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(mAct, WalletHomeActivity.class.getSimpleName());
        BeanConstants.mHasHomePage = false;
        // The local config is reloaded and the request is sent again each time the page returns to
        // the foreground.
        requestHomeConfig();
    }
}
