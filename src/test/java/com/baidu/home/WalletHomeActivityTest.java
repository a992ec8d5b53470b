/*
 * Robolectric tests for the older wallet home screen, each run against a WalletServer with a saved
 * token. section finds a view inside a named layout, loaded waits for the basic grid to fill, and
 * item picks a grid child by its first text; the newer home test reuses item. The tests check the
 * first draw from the server, and that cached sections are reused on resume in the order set by
 * configorder. They also check the bundled fallback when the request fails, where each kind of
 * click leads, and how HomeCfgResponse.combineResponse merges a response.
 */
package com.baidu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.balance.BaizhuanfenActivityNew;
import com.baidu.home.datamodel.HomeCfgResponse;
import com.baidu.home.storage.HomePrefs;
import com.baidu.home.ui.widget.FocusImageViewGroup;
import com.baidu.wallet.Screens;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.server.WalletServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WalletHomeActivityTest {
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
     * Both layouts contain views with the same ids, so the inner view is searched under the named
     * layout; a lookup from the activity could return the one in the other section.
     */
    static <T extends View> T section(BaseWalletProxyActivity a, String layout, String view) {
        View v = Screens.view(a, layout);
        // getIdentifier turns the id name into its resource id at run time, so tests can name
        // views by string.
        return v.findViewById(a.getResources().getIdentifier(view, "id", a.getPackageName()));
    }

    static BaseWalletProxyActivity loaded(ActivityController<BaseWalletProxyActivity> c) {
        // The grid only gains children once some config has been drawn: the server's, or the
        // bundled one when the request fails.
        Screens.waitFor(() -> ((ViewGroup) section(c.get(), "wallet_home_basic_layout", "wallet_grid")).getChildCount() > 0);
        return c.get();
    }

    static View item(ViewGroup grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Adding "\n" makes the name match the whole first text, so "信用卡" would not match an
            // item whose first text is "信用卡还款".
            if (Screens.visibleTexts(grid.getChildAt(i)).startsWith(name + "\n")) {
                return grid.getChildAt(i);
            }
        }
        // Failing with the name reports which item was missing.
        throw new AssertionError(name);
    }

    @Test
    public void firstStartDrawsAssetAndServerThenResumeKeepsUnchangedSections() throws Exception {
        ActivityController<BaseWalletProxyActivity> c = Screens.open(WalletHomeActivity.class.getName());
        BaseWalletProxyActivity a = loaded(c);
        // The values come from the server; the last entry has a name but no value line.
        assertEquals("余额\n￥1234.56\n银行卡\n2张\n红包\n5.00元\n积分\n1280分\n账单\n",
                Screens.visibleTexts(section(a, "wallet_home_basic_layout", "wallet_grid")));
        // Two banners in the reply give two pages in the gallery and two indicator views.
        assertEquals(2, ((FocusImageViewGroup) Screens.view(a, "wallet_top_banner_gallery")).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) Screens.view(a, "wallet_top_banner_indicators")).getChildCount());
        assertEquals(View.VISIBLE, Screens.view(a, "wallet_bottom_banner").getVisibility());
        // the server added 话费充值 to the bundled recommendations: only it gets the native corner
        ViewGroup recommend = section(a, "wallet_home_service_layout", "wallet_grid");
        // The wallet_service_new id comes from the first such view on screen and is then looked up
        // inside each item.
        assertEquals(View.GONE, item(recommend, "信用卡还款").findViewById(Screens.view(a, "wallet_service_new").getId()).getVisibility());
        assertEquals(View.VISIBLE, item(recommend, "话费充值").findViewById(Screens.view(a, "wallet_service_new").getId()).getVisibility());

        // the next resume sends the cached fingerprints; the server keeps those sections, so the
        // cached ones are drawn, here edited to rename an item and to put the wallet second
        File cache = new File(a.getCacheDir(), "service.cfg");
        JsonObject cfg = JsonParser.parseString(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        cfg.getAsJsonObject("mywallet").getAsJsonArray("data").get(0).getAsJsonObject().addProperty("name", "零钱");
        // Giving the first configorder entry order 3 moves that section after the other one. The
        // sections swap, so the wallet grid ends up in the service layout and the recommendations
        // in the basic layout, as asserted below.
        cfg.getAsJsonObject("configorder").getAsJsonArray("data").get(0).getAsJsonObject().addProperty("order", 3);
        Files.write(cache.toPath(), cfg.toString().getBytes(StandardCharsets.UTF_8));
        // The resume sends the fingerprints of the cached sections; the server reports them
        // unchanged, so the edited cache is what gets drawn.
        c.pause().resume();
        Screens.waitFor(() -> Screens.visibleTexts(Screens.view(a, "wallet_home_service_layout")).contains("零钱"));
        assertEquals("我的钱包", ((TextView) section(a, "wallet_home_service_layout", "wallet_grid_tip")).getText().toString());
        assertEquals("推荐服务", ((TextView) section(a, "wallet_home_basic_layout", "wallet_grid_tip")).getText().toString());

        // with a single order entry there is nothing to compare: the wallet comes first again
        cfg.getAsJsonObject("configorder").getAsJsonArray("data").remove(1);
        Files.write(cache.toPath(), cfg.toString().getBytes(StandardCharsets.UTF_8));
        c.pause().resume();
        Screens.waitFor(() -> Screens.visibleTexts(Screens.view(a, "wallet_home_basic_layout")).contains("零钱"));
        assertEquals("我的钱包", ((TextView) section(a, "wallet_home_basic_layout", "wallet_grid_tip")).getText().toString());
    }

    @Test
    public void failedRequestDrawsTheBundledConfigWithoutUserValues() {
        // The request fails before the screen opens, so only the bundled config is available.
        server.stop();
        BaseWalletProxyActivity a = loaded(Screens.open(WalletHomeActivity.class.getName()));
        // The bundled items carry names only, so no amounts or counts appear.
        assertEquals("余额\n银行卡\n红包\n积分\n账单\n", Screens.visibleTexts(section(a, "wallet_home_basic_layout", "wallet_grid")));
        assertEquals("信用卡还款\n基金理财\n", Screens.visibleTexts(section(a, "wallet_home_service_layout", "wallet_grid")));
    }

    @Test
    public void clicksOpenTheServiceTheWebPageAndTheOutsideLink() {
        BaseWalletProxyActivity a = loaded(Screens.open(WalletHomeActivity.class.getName()));
        // 积分 opens a plugin screen, so the started intent carries the plugin class extra that the
        // proxy reads.
        item(section(a, "wallet_home_basic_layout", "wallet_grid"), "积分").performClick();
        assertEquals(BaizhuanfenActivityNew.class.getName(),
                shadowOf(a).getNextStartedActivity().getStringExtra(BaseWalletProxyActivity.EXTRA_PLUGIN_CLASS));
        ViewGroup recommend = section(a, "wallet_home_service_layout", "wallet_grid");
        item(recommend, "信用卡还款").performClick();
        // An item with a web address starts HomeWebViewActivity and passes the address as
        // jump_url.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/credit", web.getStringExtra("jump_url"));
        item(recommend, "基金理财").performClick();
        // 基金理财 is opened outside the app as an ACTION_VIEW intent on its address.
        Intent outside = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/fund", outside.getDataString());
    }

    @Test
    public void combineResponseKeepsClearsAndMarksNewRecommendations() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        HomeCfgResponse cfg = JsonUtils.fromJson("{topbanner: {data: [{name: 'b'}]}, mywallet: {data: [{name: '余额'}]},"
                + " recommend: {data: [{name: '转账'}]}, configorder: {data: [{name: 'mywallet'}]}}", HomeCfgResponse.class);
        // In the newer response, topbanner without data keeps the kept banner, and mywallet with
        // empty data clears it to null. configorder with null data keeps the kept order. recommend
        // with data replaces the kept list: 转账 keeps its sent '0', and 理财, which is new, gets
        // HAS_CORNER_NATIVE.
        cfg.combineResponse(ctx, JsonUtils.fromJson("{topbanner: {}, mywallet: {data: []}, configorder: {data: null},"
                + " recommend: {data: [{name: '转账', has_corner: '0'}, {name: '理财'}]}}", HomeCfgResponse.class));
        assertEquals("b", cfg.topbanner.data[0].name);
        assertNull(cfg.mywallet);
        assertEquals("mywallet", cfg.configorder.data[0].name);
        assertEquals("0", cfg.recommend.data[0].has_corner);
        assertEquals(HomeCfgResponse.WalletItem.HAS_CORNER_NATIVE, cfg.recommend.data[1].has_corner);

        // a kept list rebuilds the native corner from the stored flags: a click clears it
        HomePrefs.recordClick(ctx, "理财", 1);
        cfg.combineResponse(ctx, JsonUtils.fromJson("{recommend: {}}", HomeCfgResponse.class));
        assertEquals(HomeCfgResponse.WalletItem.HAS_CORNER_FALSE, cfg.recommend.data[1].has_corner);
        // topbanner was left out of that response, so it comes back null.
        assertNull(cfg.topbanner);
        cfg.combineResponse(ctx, JsonUtils.fromJson("{recommend: {data: []}}", HomeCfgResponse.class));
        assertNull(cfg.recommend);
    }
}
