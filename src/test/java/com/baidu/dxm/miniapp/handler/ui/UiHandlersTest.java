/*
 * Exercises UI handlers the page calls: the title bar, the menu, toasts, loading, dialogs,
 * navigation and back handling. call invokes a handler by name through DXMBridge on a mini-app
 * activity showing a local page. reply idles the main looper before parsing the last evaluated
 * script, so a reply that only a dialog click triggers is read with reply alone. Views are found
 * by resource name, and a second activity can be opened to compare pages with and without a back
 * listener.
 */
package com.baidu.dxm.miniapp.handler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dxm.miniapp.DXMMiniApp;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.wallet.core.utils.ResUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UiHandlersTest {
    private MiniAppMainActivity activity;

    @Before
    public void openPage() {
        DXMMiniApp.initHandler(RuntimeEnvironment.getApplication());
        activity = open();
    }

    /**
     * Each call builds a separate activity with its own web view, so one page's replies never show
     * up in another's.
     */
    private MiniAppMainActivity open() {
        Intent intent = new Intent().putExtra("mini_app_url", "file:///android_asset/index.html");
        return Robolectric.buildActivity(MiniAppMainActivity.class, intent).setup().get();
    }

    /** Calls as the page's script does; gives what the page last received, if anything. */
    private JSONObject call(MiniAppMainActivity page, String name, String data) throws Exception {
        ((BridgeWebView.JsBridge) shadowOf(webView(page)).getJavascriptInterface("DXMBridge")).invoke(name, data, "1");
        return reply(page);
    }

    private BridgeWebView webView(MiniAppMainActivity page) {
        return (BridgeWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private JSONObject reply(MiniAppMainActivity page) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The script looks like onBridgeCallBack("1",{...}); text after the first comma, minus the
        // closing parenthesis, is the JSON reply.
        String js = shadowOf(webView(page)).getLastEvaluatedJavascript();
        return js == null ? null : new JSONObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
    }

    private View view(String id) {
        // Ids are looked up by resource name at runtime instead of through a generated R class.
        return activity.findViewById(ResUtils.id(activity, id));
    }

    @Test
    public void titleBarShowsTitleColoursAndLoading() throws Exception {
        assertEquals(0, call(activity, "setNavigationBarTitle", "{\"title\":\"Bills\"}").getInt("errCode"));
        assertEquals("Bills", ((TextView) view("mini_app_title")).getText().toString());
        call(activity, "setNavigationBarColor", "{\"color\":\"#3A7BD5\",\"textColor\":\"#FFFFFF\"}");
        // The bar colour is read from the background of the title's parent, so that parent must be
        // the coloured bar itself.
        assertEquals(Color.parseColor("#3A7BD5"), ((ColorDrawable) ((View) view("mini_app_title").getParent()).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) view("mini_app_title")).getCurrentTextColor());
        // A colour string that cannot be parsed answers 10002.
        assertEquals(10002, call(activity, "setNavigationBarColor", "{\"color\":\"blue-ish\",\"textColor\":\"#FFFFFF\"}").getInt("errCode"));
        call(activity, "showNavigationBarLoading", "{}");
        assertEquals(View.VISIBLE, view("mini_app_title_loading").getVisibility());
        call(activity, "hideNavigationBarLoading", "{}");
        assertEquals(View.GONE, view("mini_app_title_loading").getVisibility());
    }

    @Test
    public void choosingAMenuItemCallsThePageBack() throws Exception {
        assertEquals(0, call(activity, "setMenu", "{\"menus\":[\"Refresh\",\"Share\"]}").getInt("errCode"));
        view("mini_app_menu").performClick();
        // The index reaches the page only after the click, so it is read with reply() rather than
        // from call's return.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, reply(activity).getJSONObject("data").getInt("index"));
    }

    @Test
    public void toastAndLoadingShowAndHide() throws Exception {
        call(activity, "showToast", "{\"title\":\"Copied\"}");
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        call(activity, "hideToast", "{}");
        // hideToast cancels the toast most recently shown.
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        call(activity, "showLoading", "{\"title\":\"Loading\"}");
        Dialog loading = ShadowDialog.getLatestDialog();
        // showLoading shows a ProgressDialog; hideLoading must dismiss that same instance.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        call(activity, "hideLoading", "{}");
        assertFalse(loading.isShowing());
    }

    @Test
    public void modalAnswersTheButtonAndActionSheetTheIndexOrCancel() throws Exception {
        call(activity, "showModal", "{\"title\":\"Note\",\"content\":\"Delete?\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button answers confirm false.
        assertFalse(reply(activity).getJSONObject("data").getBoolean("confirm"));
        String items = "{\"items\":[\"Camera\",\"Album\"]}";
        call(activity, "showActionSheet", items);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, reply(activity).getJSONObject("data").getInt("index"));
        call(activity, "showActionSheet", items);
        // Cancelling the action sheet answers -1 instead of an index.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(-1, reply(activity).getInt("errCode"));
    }

    @Test
    public void pagesOpenInTheMiniAppAndTheBrowserAndClose() throws Exception {
        call(activity, "openNewPage", "{\"url\":\"https://m.example.com/next\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // openNewPage starts another activity of the same class, with the URL in mini_app_url, the
        // same extra used to open pages here.
        assertEquals(MiniAppMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.example.com/next", next.getStringExtra("mini_app_url"));
        call(activity, "openInBrowser", "{\"url\":\"https://www.example.com/\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());
        call(activity, "closePage", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesToAListeningPageElseClosesIt() throws Exception {
        call(activity, "registerEvent", "{\"event\":\"back\"}");
        // With a back listener registered, the native back press goes to the page as a back event
        // and the activity stays open; the fresh page below has no listener and finishes.
        JSONObject heard = call(activity, "callNativeBackPressed", "{}");
        assertEquals("back", heard.getJSONObject("data").getString("event"));
        assertFalse(activity.isFinishing());
        MiniAppMainActivity unheard = open();
        call(unheard, "callNativeBackPressed", "{}");
        assertTrue(unheard.isFinishing());
    }

    @Test
    public void badJsonAnswers10002() throws Exception {
        for (String name : new String[]{"showToast", "showLoading", "showModal", "showActionSheet", "setNavigationBarTitle",
                "setMenu", "setNavigationBarColor", "openNewPage", "openInBrowser", "registerEvent"}) {
            // The handler name is the assertion message, so a failure shows which handler did not
            // answer 10002.
            assertEquals(name, 10002, call(activity, name, "not json").getInt("errCode"));
        }
    }
}
