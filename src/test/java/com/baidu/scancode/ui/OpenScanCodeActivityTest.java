/*
 * Robolectric tests for the screen that turns on scan-code payment, each run against a
 * WalletServer. open saves a token, builds the proxy activity with the plugin class and an
 * open-type extra, and presses next. typePassword waits for the password dialog and fills it in.
 * shownCode follows the intent the finished screen started and waits until the code screen shows a
 * pay code. The tests cover an existing password, setting a new one, a wrong password, and the
 * protocol checkbox that controls the next button.
 */
package com.baidu.scancode.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.wallet.Screens;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenScanCodeActivityTest {
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BaseWalletProxyActivity open(String token, int openType) {
        // The token is saved before the activity is built, so every request the screen sends
        // carries it.
        AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, token);
        Intent intent = new Intent().putExtra(BaseWalletProxyActivity.EXTRA_PLUGIN_CLASS, OpenScanCodeActivity.class.getName())
                .putExtra("openScanCodeKey", openType);
        // setup takes the activity through create, start and resume, so its views exist before
        // next is pressed.
        BaseWalletProxyActivity a = Robolectric.buildActivity(BaseWalletProxyActivity.class, intent).setup().get();
        Screens.view(a, "next_btn").performClick();
        return a;
    }

    /** Types into the password dialog once it shows; returns its title and texts. */
    private static String typePassword(BaseWalletProxyActivity a, String pwd) {
        int id = a.getResources().getIdentifier("pwd_input", "id", a.getPackageName());
        // Waits until the latest dialog is both showing and holds the input, because an earlier
        // dialog, such as a progress dialog, can be the latest one first.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The texts are read before the password is set, so they describe the dialog as first
        // shown.
        String texts = Screens.visibleTexts(dialog.getWindow().getDecorView());
        ((EditText) dialog.findViewById(id)).setText(pwd);
        return texts;
    }

    /** The code screen the open screen went on to, once it shows a code. */
    private static String shownCode(BaseWalletProxyActivity a) {
        // The open screen finishes once it has started the code screen, so after this wait the
        // next intent has been recorded.
        Screens.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("scancodefromkey", false));
        BaseWalletProxyActivity code = Robolectric.buildActivity(BaseWalletProxyActivity.class, next).setup().get();
        TextView payCode = Screens.view(code, "pay_code");
        // The code starts with 28 and has 18 digits in groups of 4, 4, 4, 4 and 2, separated by
        // spaces.
        Screens.waitFor(() -> payCode.getText().toString().matches("28\\d\\d( \\d{4}){3} \\d\\d"));
        return Screens.visibleTexts(code.getWindow().getDecorView());
    }

    @Test
    public void defaultTypeChecksPasswordAndShowsCode() {
        BaseWalletProxyActivity a = open("token-alice", 65233);
        assertTrue(typePassword(a, "123456").contains("请输入支付密码"));
        assertTrue(shownCode(a).contains("付款方式：招商银行储蓄卡(1234)"));
    }

    @Test
    public void userInfoFirstThenSetsPasswordWhenUserHasNone() {
        BaseWalletProxyActivity a = open("token-bob", 65232);
        assertTrue(typePassword(a, "654321").contains("请设置6位数字支付密码"));
        assertTrue(shownCode(a).contains("付款方式：余额"));
    }

    @Test
    public void wrongPasswordLeavesScreenOpenWithoutRequest() {
        BaseWalletProxyActivity a = open("token-alice", 65233);
        typePassword(a, "000000");
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing.
        Screens.waitFor(() -> "支付密码错误，还可输入2次".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        // No progress dialog and no started activity show that no request followed the rejected
        // password.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void uncheckingProtocolDisablesNext() {
        // The screen is opened without pressing next, so the checkbox starts in its initial
        // checked state.
        BaseWalletProxyActivity a = Screens.open(OpenScanCodeActivity.class.getName()).get();
        CheckBox protocol = Screens.view(a, "ebpay_protocol");
        protocol.setChecked(false);
        assertFalse(Screens.view(a, "next_btn").isEnabled());
        protocol.setChecked(true);
        assertTrue(Screens.view(a, "next_btn").isEnabled());
    }
}
