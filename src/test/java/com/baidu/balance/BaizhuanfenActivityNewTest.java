/*
 * Drives the points screen in Robolectric against a local WalletServer that is started before each
 * test and stopped after it, with a token login in place. Each test opens the screen by plugin
 * class name, gets back the proxy activity and polls with Screens.waitFor until the asynchronous
 * replies have reached the views. Stopping the server stands in for a network failure, either
 * before the first load or between pages.
 */
package com.baidu.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wallet.Screens;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.PullToRefreshListView;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.server.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaizhuanfenActivityNewTest {
    /**
     * Created fresh for each test, so a stop() in one test does not carry over into the next.
     */
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start();
        // Every test starts logged in; tests that need another state log out or switch token
        // afterwards.
        AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, "token-alice");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the points plugin by class name and returns the proxy activity that hosts it.
     */
    private static BaseWalletProxyActivity openPoints() {
        return Screens.open(BaizhuanfenActivityNew.class.getName()).get();
    }

    /**
     * The rows live in the ListView wrapped by the pull-to-refresh view, not in the wrapper
     * itself.
     */
    private static ListView list(BaseWalletProxyActivity activity) {
        PullToRefreshListView refresh = Screens.view(activity, "bd_wallet_pull_up_view");
        return refresh.getRefreshableView();
    }

    /** Scrolls to the last row and lets the list come to rest there. */
    private static void scrollToEnd(BaseWalletProxyActivity activity) {
        ListView listView = list(activity);
        // Moves the list first; once the last row is visible, an idle scroll state is delivered by
        // hand so that the listener sees the list resting at its end.
        listView.setSelection(listView.getCount() - 1);
        Screens.waitFor(() -> listView.getLastVisiblePosition() == listView.getCount() - 1);
        ((PullToRefreshListView) Screens.view(activity, "bd_wallet_pull_up_view"))
                .onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void firstPageShowsScoreAndRowsThenPagesToTheTotal() {
        BaseWalletProxyActivity activity = openPoints();
        ListView listView = list(activity);
        // The first page holds 10 rows.
        Screens.waitFor(() -> listView.getCount() == 10);
        // 1280 points show as 1280分 and as 12.80 yuan deductible, that is 100 points per yuan.
        assertEquals("1280分", ((TextView) Screens.view(activity, "bd_wallet_balance")).getText().toString());
        assertEquals("可抵扣12.80元", ((TextView) Screens.view(activity, "wallet_balance_charge_tip")).getText().toString());
        assertTrue(Screens.visibleTexts(listView).contains("购物返积分"));

        scrollToEnd(activity);
        // Pages come in tens: the second page brings the count to 20, and the third adds only 3,
        // reaching the total of 23.
        Screens.waitFor(() -> listView.getCount() == 20);
        scrollToEnd(activity);
        Screens.waitFor(() -> listView.getCount() == 23);
        // all 23 are held: reaching the end again asks for nothing more
        scrollToEnd(activity);
        Screens.waitFor(() -> true);
        assertEquals(23, listView.getCount());
    }

    @Test
    public void tappingARowShowsItsWholeDescription() {
        BaseWalletProxyActivity activity = openPoints();
        ListView listView = list(activity);
        Screens.waitFor(() -> listView.getCount() == 10);
        // Row 2 is a visible child whose description starts clamped to one line.
        View row = listView.getChildAt(2);
        TextView desc = row.findViewById(activity.getResources().getIdentifier("banzhuanfen_action_desc", "id", activity.getPackageName()));
        assertEquals(1, desc.getMaxLines());
        // Clicking the same row toggles its description between one line and unlimited lines.
        listView.performItemClick(row, 2, 2);
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        listView.performItemClick(row, 2, 2);
        assertEquals(1, desc.getMaxLines());
    }

    @Test
    public void expiredLoginLogsOutAndCloses() {
        // With no login, the expected toast, the cleared token and the finish match the 5003
        // branch of PluginBeanActivity.handleFailure.
        AccountManager.getInstance(null).logout();
        BaseWalletProxyActivity activity = openPoints();
        Screens.waitFor(activity::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(AccountManager.getInstance(null).getLoginToken());
    }

    @Test
    public void failureWithNoRowsShowsTheErrorView() {
        // The server is stopped before opening, so the very first request fails and shows the
        // no-network toast.
        server.stop();
        BaseWalletProxyActivity activity = openPoints();
        View empty = Screens.view(activity, "bd_wallet_empty_list");
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // With no rows, the list is hidden in favour of the empty view, and the balance keeps its
        // placeholder.
        assertEquals(View.GONE, Screens.view(activity, "bd_wallet_pull_up_view").getVisibility());
        assertEquals("_ _分", ((TextView) Screens.view(activity, "bd_wallet_balance")).getText().toString());
    }

    @Test
    public void failedNextPageKeepsTheRowsShown() {
        BaseWalletProxyActivity activity = openPoints();
        ListView listView = list(activity);
        Screens.waitFor(() -> listView.getCount() == 10);
        // The server is stopped only after page one, so it is the next-page request that fails.
        server.stop();
        scrollToEnd(activity);
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed later page keeps the 10 loaded rows and the list visible, and does not switch
        // to the empty view.
        assertEquals(10, listView.getCount());
        assertEquals(View.VISIBLE, Screens.view(activity, "bd_wallet_pull_up_view").getVisibility());
        assertFalse(Screens.view(activity, "bd_wallet_empty_list").isShown());
    }

    @Test
    public void emptyRecordsShowTheTipWhoseLinkReloads() {
        // Logs in as a second account, for which the test expects no records.
        AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, "token-bob");
        BaseWalletProxyActivity activity = openPoints();
        TextView tip = Screens.view(activity, "bd_wallet_error_do");
        Screens.waitFor(() -> tip.isShown());
        assertEquals("想看最新记录？请点此刷新", tip.getText().toString());

        // The clickable part of the tip is its tail, from the span start to the end of the text.
        ClickableSpan link = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0];
        assertEquals("请点此刷新", tip.getText().subSequence(((Spanned) tip.getText()).getSpanStart(link), tip.length()).toString());
        // Tapping the link reloads: a dialog shows while the request runs and closes when it ends.
        link.onClick(tip);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
