/*
 * Runs in a fixed order: start the server, save the token, optionally prepare the withdraw caches,
 * open the screen, then replay each step. After each step it lets replies arrive, follows a
 * started plugin screen, prints texts and draws a picture. The server is stopped in finally even
 * when a step throws. find lets steps reach dialog views, and settle gives pending requests time
 * to answer.
 */
package com.baidu.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.server.WalletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start for a person (see README): opens -Dscreen=<plugin class> through the proxy against
 * the wallet server stand-in, signed in with -Dtoken (and with -Dwithdraw=<amount>, prepared as
 * for the withdraw password check), runs the -Dsteps, moves on to a screen they opened, prints the
 * visible texts and writes target/screen.png. Not a test: surefire runs it only when named.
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
            // The withdraw caches are filled before the screen opens, so they are in place when
            // the screen reads them.
            if (System.getProperty("withdraw") != null) {
                prepareWithdraw(System.getProperty("withdraw"));
            }
            BaseWalletProxyActivity activity = Screens.open(System.getProperty("screen", "com.baidu.balance.BaizhuanfenActivityNew")).get();
            settle();
            // An empty steps property splits into one empty step, which matches no prefix and only
            // settles once.
            for (String step : System.getProperty("steps", "").split(",")) {
                if (step.startsWith("type:")) {
                    // A type step is "type:id=text"; the split limit of 2 keeps any later '='
                    // inside the typed text.
                    String[] kv = step.substring(5).split("=", 2);
                    ((TextView) find(activity, kv[0])).setText(kv[1]);
                } else if (step.startsWith("click:")) {
                    find(activity, step.substring(6)).performClick();
                } else if (step.startsWith("item:")) {
                    // An item step is "item:id=position", and the position must parse as an int.
                    String[] kv = step.substring(5).split("=", 2);
                    ((android.widget.AdapterView<?>) find(activity, kv[0])).performItemClick(null, Integer.parseInt(kv[1]), 0);
                }
                settle();
            }
            Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            // Only an intent that names a plugin class is opened through the proxy; other started
            // intents, such as web pages or outside links, are only left unopened.
            if (next != null && next.hasExtra(BaseWalletProxyActivity.EXTRA_PLUGIN_CLASS)) {
                activity = Robolectric.buildActivity(BaseWalletProxyActivity.class, next).setup().get();
                settle();
            }
            // "(finished)" marks a screen that closed itself during the steps.
            System.out.println("== " + activity.getPlugin().getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.print(Screens.visibleTexts(activity.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                System.out.print(Screens.visibleTexts(dialog.getWindow().getDecorView()));
            }
            View root = activity.getWindow().getDecorView();
            // The decor view is measured and laid out at exactly 480×800 pixels so that draw has a
            // size to render into the bitmap of the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** A view of the screen, or else of the dialog it shows. */
    private static View find(BaseWalletProxyActivity activity, String id) {
        View view = Screens.view(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is searched only when the screen has no such view; if neither holds
        // the id, the step gets null.
        return view == null && dialog != null ? dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())) : view;
    }

    /**
     * What the step before the withdraw password check leaves: the user's pay info in
     * PayDataCache and a WithdrawRequest of the amount in BeanRequestCache.
     */
    public static void prepareWithdraw(String amount) {
        // The user-info bean is run first to obtain the pay info that the step before the withdraw
        // check would leave behind.
        UserInfoBean bean = (UserInfoBean) PayBeanFactory.getInstance().getBean(RuntimeEnvironment.getApplication(), 6, "ScreenStart");
        // A one-element array lets the callback hand the response to the waiting lambda.
        final DirectPayContentResponse[] info = new DirectPayContentResponse[1];
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void handleResponse(int beanId, Object response, String msg) {
                info[0] = (DirectPayContentResponse) response;
            }

            @Override
            public void handleFailure(int beanId, int errorCode, String msg) {
                // Throwing stops the run when no pay info can be fetched.
                throw new IllegalStateException("no pay info: " + errorCode + " " + msg);
            }
        });
        bean.execBean();
        Screens.waitFor(() -> info[0] != null);
        // The user part and the easypay part are decrypted before storeResponse writes the
        // response into the cache.
        info[0].user.decrypt();
        info[0].pay.easypay.decrypt();
        info[0].storeResponse(RuntimeEnvironment.getApplication());
        WithdrawRequest request = new WithdrawRequest();
        request.mAmount = amount;
        // The request is cached under its own request id, so the withdraw screen finds it as it
        // would after the previous step.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
    }

    /** Lets the replies of the requests in flight arrive. */
    private static void settle() throws InterruptedException {
        // 25 rounds of running the main looper's queue with a 40 ms sleep give about one second
        // for server replies to be posted and handled.
        for (int i = 0; i < 25; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }
}
