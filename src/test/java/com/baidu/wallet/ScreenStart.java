package com.baidu.wallet;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.server.WalletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start for a person (see README): opens -Dscreen=<plugin class> through the proxy against
 * the wallet server stand-in, signed in with -Dtoken, runs the -Dsteps, prints the visible texts
 * and writes target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ScreenStart {
    @Test
    public void start() throws Exception {
        WalletServer server = WalletServer.start();
        try {
            AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, System.getProperty("token", "token-alice"));
            BaseWalletProxyActivity activity = Screens.open(System.getProperty("screen", "com.baidu.balance.BaizhuanfenActivityNew")).get();
            settle();
            for (String step : System.getProperty("steps", "").split(",")) {
                if (step.startsWith("type:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    ((TextView) Screens.view(activity, kv[0])).setText(kv[1]);
                } else if (step.startsWith("click:")) {
                    Screens.view(activity, step.substring(6)).performClick();
                }
                settle();
            }
            System.out.println("== " + activity.getPlugin().getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.print(Screens.visibleTexts(activity.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                System.out.print(Screens.visibleTexts(dialog.getWindow().getDecorView()));
            }
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** Lets the replies of the requests in flight arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }
}
