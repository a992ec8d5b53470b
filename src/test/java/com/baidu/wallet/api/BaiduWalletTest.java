/*
 * Checks that a service id which maps to a screen starts the proxy activity carrying that plugin
 * class, and that id "4" starts nothing.
 */
package com.baidu.wallet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.balance.BaizhuanfenActivityNew;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduWalletTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceIdOpensItsScreenThroughTheProxy() {
        BaiduWallet.getInstance().gotoWalletService(app, "256", "");
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // what the second call started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWalletProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BaizhuanfenActivityNew.class.getName(), started.getStringExtra(BaseWalletProxyActivity.EXTRA_PLUGIN_CLASS));
        // The start comes from the application context, which has no task of its own, so NEW_TASK
        // must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        BaiduWallet.getInstance().gotoWalletService(app, "4", "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
