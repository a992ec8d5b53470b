/*
 * Exercises the withdraw password screen in Robolectric against a local WalletServer, collecting
 * each result the screen passes to the pay client callback in cancels. Each test prepares a
 * withdraw amount through ScreenStart, opens the screen by class name and types into pwd_input.
 * Typing six digits alone is enough to send the request, without pressing done. The cases are a
 * right password, repeated wrong ones, a short one, backing out and an invalid amount.
 */
package com.baidu.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.wallet.Screens;
import com.baidu.wallet.ScreenStart;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.server.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WithdrawPwdCheckActivityTest {
    private WalletServer server;
    /**
     * Receives every object passed to the client callback; the back test expects a
     * DoActionResponse here.
     */
    private final List<Object> cancels = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start();
        AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, "token-alice");
        // Registered before each test, so results from the screen land in this test's list.
        PayCallBackManager.setClientCallback(cancels::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BaseWalletProxyActivity open(String amount) {
        // The amount is set before the screen opens, because the invalid-amount test expects the
        // screen to act on it as soon as it is created.
        ScreenStart.prepareWithdraw(amount);
        return Screens.open(WithdrawPwdCheckActivity.class.getName()).get();
    }

    private static String tip(BaseWalletProxyActivity a) {
        TextView tip = Screens.view(a, "error_tip");
        // An empty string stands for a hidden tip, so waitFor conditions on the tip's text stay
        // false until it is shown.
        return tip.isShown() ? tip.getText().toString() : "";
    }

    @Test
    public void rightPasswordOpensResultWithAmount() {
        BaseWalletProxyActivity a = open("88");
        ((EditText) Screens.view(a, "pwd_input")).setText("123456");
        Screens.waitFor(a::isFinishing);
        // The result screen is built from the Intent the first screen started, as another proxy
        // activity that reads EXTRA_PLUGIN_CLASS from that Intent.
        BaseWalletProxyActivity result = Robolectric.buildActivity(BaseWalletProxyActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        String texts = Screens.visibleTexts(result.getWindow().getDecorView());
        // The amount 88 appears on the result screen with two decimals, as 88.00元.
        assertTrue(texts, texts.contains("提现申请已提交\n88.00元\n预计"));
    }

    @Test
    public void wrongPasswordsShowTipAndForgetLinkThenLock() {
        BaseWalletProxyActivity a = open("88");
        EditText input = Screens.view(a, "pwd_input");
        input.setText("111111");
        // Each wrong password clears the input and counts down the remaining tries, 2 then 1,
        // before the account is locked.
        Screens.waitFor(() -> tip(a).contains("2次"));
        assertTrue(Screens.view(a, "forget_pwd").isShown());
        assertEquals("", input.getText().toString());
        input.setText("111111");
        Screens.waitFor(() -> tip(a).contains("1次"));
        input.setText("111111");
        Screens.waitFor(() -> tip(a).contains("锁定"));
        // The lock only shows a tip and leaves the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void shortPasswordShowsSixDigitTipAndSendsNothing() {
        BaseWalletProxyActivity a = open("88");
        EditText input = Screens.view(a, "pwd_input");
        input.setText("123");
        // Pressing done with 3 digits shows the six-digit tip and opens no dialog, so no request
        // was sent.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入6位数字支付密码", tip(a));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksCancelRestoresAbandonCancelsAndCloses() {
        BaseWalletProxyActivity a = open("88");
        View pwdRow = Screens.view(a, "pwd_pay_layout");
        // The first back press hides the password row and asks for confirmation in a dialog.
        a.onBackPressed();
        assertFalse(pwdRow.isShown());
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        // Cancel restores the row and reports nothing to the client.
        assertTrue(pwdRow.isShown() && cancels.isEmpty());
        a.onBackPressed();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃"));
        assertTrue(a.isFinishing());
        // Abandoning reports result code -10 to the client and closes the screen.
        assertEquals("-10", ((com.baidu.wallet.api.ICallback.DoActionResponse) cancels.get(0)).resultCode);
    }

    @Test
    public void invalidRequestCancelsAndClosesAtOnce() {
        // Amount 0 is rejected at creation: the screen closes and reports exactly one result.
        BaseWalletProxyActivity a = open("0");
        assertTrue(a.isFinishing());
        assertEquals(1, cancels.size());
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the label. It returns
     * performClick's result for the first match, which is true when a click listener ran, or false
     * when no button matches.
     */
    private static boolean click(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
