/*
 * Test helpers that open a plugin screen inside the proxy activity, run the Robolectric main
 * looper until a condition holds, find views by resource id name and gather the texts shown in a
 * view tree. open returns a controller that has already gone through setup, so waitFor and the
 * view helpers can be used on its activity right away.
 */
package com.baidu.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Opens plugin screens the way the SDK does, and waits for the wallet server's replies. */
public final class Screens {
    private Screens() {
    }

    public static ActivityController<BaseWalletProxyActivity> open(String pluginClass) {
        Intent intent = new Intent().putExtra(BaseWalletProxyActivity.EXTRA_PLUGIN_CLASS, pluginClass);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached and isShown can be true.
        return Robolectric.buildActivity(BaseWalletProxyActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks queued on the main looper so far, so replies posted back from other
            // threads arrive before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a reply handled in the last idle
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends View> T view(BaseWalletProxyActivity activity, String idName) {
        // Looks the id up by name in the activity's package, so tests need no generated R class;
        // the view is cast to whatever type the caller assigns it to.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** The texts a person sees, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder sb = new StringBuilder();
        // isShown also needs every ancestor to be visible, so text under a hidden parent is
        // skipped, and empty texts add no blank lines.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        // Children come after the view's own text and in index order, so lines follow depth-first
        // pre-order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(visibleTexts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
