/*
 * Robolectric tests for the newer wallet home screen. Before each test a WalletServer is started
 * and a token is saved in AccountManager, so the screen's requests go out signed in. After each
 * test the server is stopped. Each UI test opens the screen through Screens.open and reads visible
 * texts and child counts from named layouts. Where it needs the server's reply it first waits in
 * loaded until the balance appears. The last test calls HomeCfgResponseNew.combineResponse
 * directly and checks both the merged fields and the banner flag kept in HomePrefs.
 */
package com.baidu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.home.datamodel.HomeCfgResponseNew;
import com.baidu.home.storage.HomePrefs;
import com.baidu.wallet.Screens;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.server.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WalletHomeActivityNewTest {
    /**
     * The plugin class name that Screens.open hands to the proxy activity.
     */
    private static final String SCREEN = WalletHomeActivityNew.class.getName();
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start();
        AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, "token-alice");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks until the asset layout shows the balance sent by the server, so the network reply has
     * been drawn and not only a cached or bundled layout.
     */
    static BaseWalletProxyActivity loaded(ActivityController<BaseWalletProxyActivity> c) {
        Screens.waitFor(() -> Screens.visibleTexts(Screens.view(c.get(), "wallet_home_asset_layout")).contains("1234.56元"));
        return c.get();
    }

    @Test
    public void firstRenderShowsAssetsPaycodesAndGroupsWithTheBannerWhichStaysClosed() {
        BaseWalletProxyActivity a = loaded(Screens.open(SCREEN));
        // Visible texts are joined with a newline after each one; the lone spaces are visible
        // views whose text is a single space.
        assertEquals(" \n1234.56元\n余额\n \n2张\n银行卡\n5.00元\n红包\n3张可用\n优惠券\n7笔\n交易记录\n",
                Screens.visibleTexts(Screens.view(a, "wallet_home_asset_layout")));
        assertEquals("付款码\n扫一扫\n", Screens.visibleTexts(Screens.view(a, "wallet_home_paycode_layout")));
        // gap, group 0, separator, the banner at its group_pos 1, gap, group 1, separator
        ViewGroup services = Screens.view(a, "wallet_home_service_layout");
        assertEquals(7, services.getChildCount());
        // Child 3 is the banner's container, which follows the leading gap, group 0 and its
        // separator because the banner's group_pos is 1.
        assertEquals(Screens.view(a, "wallet_home_banner_gallery").getParent(), services.getChildAt(3));
        assertEquals("基金理财\n积分\n", Screens.visibleTexts(services.getChildAt(5)));

        // Closing the banner removes its container, which takes the count from seven to six, and
        // stores the closed state that the next screen reads.
        Screens.view(a, "wallet_home_banner_close").performClick();
        assertEquals(6, services.getChildCount());
        // a new screen draws the cached config at once, without the banner
        BaseWalletProxyActivity again = Screens.open(SCREEN).get();
        // This is checked right after open with no wait, so the count comes from the cached config
        // and not from a fresh reply.
        assertEquals(6, ((ViewGroup) Screens.view(again, "wallet_home_service_layout")).getChildCount());
        assertNull(Screens.view(again, "wallet_home_banner_gallery"));
    }

    @Test
    public void newerCouponOrBalanceShowsItsMarkUntilClicked() {
        ActivityController<BaseWalletProxyActivity> c = Screens.open(SCREEN);
        BaseWalletProxyActivity a = loaded(c);
        View coupon = Screens.view(a, "wallet_home_asset_discount");
        // The mark is found inside the coupon view by the id of the first wallet_home_asset_point
        // view, because each asset entry carries its own view with that id.
        View couponMark = coupon.findViewById(Screens.view(a, "wallet_home_asset_point").getId());
        assertEquals(View.VISIBLE, couponMark.getVisibility());
        coupon.performClick();
        // A pause followed by a resume makes the screen redraw the asset marks, which is where a
        // clicked mark turns GONE.
        c.pause().resume();
        Screens.waitFor(() -> couponMark.getVisibility() == View.GONE);

        // with the amounts hidden the balance shows no value, only its mark
        a.getSharedPreferences("wallet_pay", Context.MODE_PRIVATE).edit().putBoolean("assets_hidden", true).commit();
        View balance = Screens.view(a, "wallet_home_asset_balance");
        View balanceMark = balance.findViewById(couponMark.getId());
        c.pause().resume();
        // A text of only "余额\n" shows that the amount is no longer among the visible texts.
        Screens.waitFor(() -> Screens.visibleTexts(balance).equals("余额\n"));
        assertEquals(View.VISIBLE, balanceMark.getVisibility());
        balance.performClick();
        c.pause().resume();
        Screens.waitFor(() -> balanceMark.getVisibility() == View.GONE);
    }

    @Test
    public void offlineAnInvalidCacheIsDeletedAndAWebItemOnlyToasts() throws Exception {
        // With the server down, the screen can only draw from the cache file or from the bundled
        // config.
        server.stop();
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "service.cfg");
        // This cache has a banner with an empty data array; the screen drops it as invalid and
        // falls back to the bundled groups.
        Files.write(cache.toPath(), "{banner: {data: []}}".getBytes());
        BaseWalletProxyActivity a = Screens.open(SCREEN).get();
        assertFalse(cache.exists());
        ViewGroup group = (ViewGroup) ((ViewGroup) Screens.view(a, "wallet_home_service_layout")).getChildAt(1);
        assertEquals("话费充值\n流量充值\n信用卡还款\n生活缴费\n", Screens.visibleTexts(group));

        // With no active network the click fails the connectivity check, so the web item shows the
        // toast and starts no activity.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WalletHomeActivityTest.item(group, "话费充值").performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void combineResponseKeepsClearsMarksNewServicesAndResetsTheBannerFlag() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        HomeCfgResponseNew cfg = JsonUtils.fromJson("{banner: {data: [{list: [{name: 'b'}]}]},"
                + " paycode: {data: [{list: [{name: 'p'}]}]}, sdk_life: {data: [{list: [{name: '转账'}]}]}}", HomeCfgResponseNew.class);
        HomePrefs.setBannerFlag(ctx, 1);
        // In the newer response the banner has no data, so the kept banner stays and so does its
        // flag of 1. paycode arrives with empty data, which empties it. sdk_life has data, so it
        // replaces the kept list, ordered by index: 转账 (index 1) comes first and keeps the '0' it
        // was sent with, while 理财, which was not in the kept list, gets HAS_CORNER_NATIVE.
        cfg.combineResponse(ctx, JsonUtils.fromJson("{banner: {}, paycode: {data: []},"
                + " sdk_life: {data: [{list: [{index: 2, name: '理财'}, {index: 1, name: '转账', has_corner: '0'}]}]}}", HomeCfgResponseNew.class));
        assertEquals("b", cfg.banner.data[0].list[0].name);
        assertEquals(1, HomePrefs.isBannerClosed(ctx));
        assertEquals(0, cfg.paycode.data.length);
        assertEquals("0", cfg.sdk_life.data[0].list[0].has_corner);
        assertEquals(HomeCfgResponseNew.Item.HAS_CORNER_NATIVE, cfg.sdk_life.data[0].list[1].has_corner);

        // a group without its list is passed over, whether it is new or kept
        cfg.combineResponse(ctx, JsonUtils.fromJson("{sdk_life: {data: [{list: [{name: '红包'}]}, {group_pos: 1}]}}", HomeCfgResponseNew.class));
        assertEquals(HomeCfgResponseNew.Item.HAS_CORNER_NATIVE, cfg.sdk_life.data[0].list[0].has_corner);
        // An sdk_life without data keeps the groups from the previous merge, including the second
        // group that still has no list.
        cfg.combineResponse(ctx, JsonUtils.fromJson("{sdk_life: {}}", HomeCfgResponseNew.class));
        assertNull(cfg.sdk_life.data[1].list);

        // A response that carries banner data resets the closed flag to 0, and the sections it
        // leaves out come back null.
        cfg.combineResponse(ctx, JsonUtils.fromJson("{banner: {data: [{list: [{name: 'c'}]}]}}", HomeCfgResponseNew.class));
        assertEquals(0, HomePrefs.isBannerClosed(ctx));
        assertNull(cfg.sdk_life);
        assertNull(cfg.paycode);
    }
}
