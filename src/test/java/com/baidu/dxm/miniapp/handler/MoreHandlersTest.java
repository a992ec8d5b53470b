/*
 * Runs device and system handlers end to end. openPage opens the activity on a local page and
 * grants the needed permissions up front; tests that check a refusal deny one afterwards. call
 * invokes a handler by name, idles the main looper so the reply is posted, and parses the last
 * script the web view evaluated. Handlers that read captured media in the background are checked
 * with assertStreamed, which takes the background task, runs it on a real thread, then steps the
 * main looper one task at a time to collect each reply in order.
 */
package com.baidu.dxm.miniapp.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.dxm.miniapp.DXMMiniApp;
import com.baidu.dxm.miniapp.handler.device.*;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Calls each handler by name as a page does, through the DXMBridge object, and reads the reply. */
@RunWith(RobolectricTestRunner.class)
public class MoreHandlersTest {
    private MiniAppMainActivity activity;
    private BridgeWebView webView;
    private final byte[] bytes = "recorded bytes".getBytes();

    @Before
    public void openPage() {
        // Handler registration runs before the activity is built; DeviceHandlersTest constructs
        // its handler objects directly and does without it.
        DXMMiniApp.initHandler(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("mini_app_url", "file:///android_asset/index.html");
        activity = Robolectric.buildActivity(MiniAppMainActivity.class, intent).setup().get();
        // The bridge web view is the first child of the content frame, and every later lookup of
        // the interface or the evaluated script goes through it.
        webView = (BridgeWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // These grants cover the vibrate, contacts, voice and camera tests; the refusal case in
        // the contacts test later denies READ_CONTACTS again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** What the page last received, if anything. */
    private JSONObject reply() throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The evaluated script looks like onBridgeCallBack("1",{"errCode":0}); dropping everything
        // up to the first comma and the final parenthesis leaves {"errCode":0}. Null means the
        // page has received nothing yet.
        return js == null ? null : new JSONObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
    }

    private BridgeWebView.JsBridge bridge() {
        return (BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface("DXMBridge");
    }

    private JSONObject call(String name, String data) throws Exception {
        // The callback id is always "1" here, so replies are told apart by their order, not by
        // their id.
        bridge().invoke(name, data, "1");
        // Replies are posted to the main looper, so idling it delivers them before reply() reads
        // the script.
        shadowOf(Looper.getMainLooper()).idle();
        return reply();
    }

    private static int code(JSONObject reply) throws Exception {
        return reply.getInt("errCode");
    }

    @Test
    public void clipboardBrightnessAndKeepScreenOn() throws Exception {
        assertEquals(0, code(call("setClipboardData", "{\"data\":\"6222 0000\"}")));
        assertEquals("6222 0000", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // The read goes back through getClipboardData, so the round trip through the page is
        // checked, not only the system clip.
        assertEquals("6222 0000", call("getClipboardData", "{}").getJSONObject("data").getString("data"));
        assertEquals(10002, code(call("setClipboardData", "not json")));

        // The system brightness of 51 reads back as 51 / 255 = 0.2. After setScreenBrightness 0.5
        // the read is exactly 0.5, and a value of 2 is rejected with 10002.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2, call("getScreenBrightness", "{}").getJSONObject("data").getDouble("value"), 1e-6);
        assertEquals(0, code(call("setScreenBrightness", "{\"value\":0.5}")));
        assertEquals(0.5, call("getScreenBrightness", "{}").getJSONObject("data").getDouble("value"), 0);
        assertEquals(10002, code(call("setScreenBrightness", "{\"value\":2}")));

        call("setKeepScreenOn", "{\"keepScreenOn\":true}");
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag ignores the window's other flags.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        call("setKeepScreenOn", "{\"keepScreenOn\":false}");
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void vibrateShareCanIUseAndPostEvent() throws Exception {
        call("vibrateLong", "{}");
        // The shadow vibrator reports the last requested duration: 400 ms for vibrateLong and 15
        // ms for vibrateShort.
        assertEquals(400, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(0, code(call("vibrateShort", "{}")));
        assertEquals(15, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());

        call("share", "{\"title\":\"T\",\"content\":\"C\",\"url\":\"https://x.example\"}");
        // share wraps its send intent in EXTRA_INTENT. The text is the content and the url joined
        // by one space; the title is not part of it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("C https://x.example", send.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(true, call("canIUse", "{\"name\":\"share\"}").getJSONObject("data").getBoolean("canIUse"));
        assertEquals(false, call("canIUse", "{\"name\":\"scanCode\"}").getJSONObject("data").getBoolean("canIUse"));

        List<String> heard = new ArrayList<String>();
        // A native listener registered on the activity gets the page's payload nested under
        // data.data. Posting an event that has no listener answers -1.
        activity.registerEvent("paid", heard::add);
        assertEquals(0, code(call("postEvent", "{\"event\":\"paid\",\"data\":{\"amount\":1}}")));
        assertEquals(1, new JSONObject(heard.get(0)).getJSONObject("data").getJSONObject("data").getInt("amount"));
        assertEquals(-1, code(call("postEvent", "{\"event\":\"nobody\"}")));
    }

    /**
     * Registered under the contacts authority for the contacts test. Any query returns one row,
     * name then number, built on the projection it is asked for.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Zhang San", "13800138000"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void selectContactPickedCancelledRefused() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        call("selectContact", "{}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The returned data uri points into the contacts provider; the handler queries it and
        // replies with the phone number.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("13800138000", reply().getJSONObject("data").getString("phoneNumber"));

        call("selectContact", "{}");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, code(reply()));

        // With READ_CONTACTS denied, the handler asks through the fragment tagged
        // PermissionHelper. Its refusal, delivered by hand, answers 10003.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        call("selectContact", "{}");
        activity.getFragmentManager().findFragmentByTag("PermissionHelper").onRequestPermissionsResult(3,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(10003, code(reply()));
    }

    /** A streamed file comes as base64, then "" (read on another thread). */
    private void assertStreamed(String key, Runnable call) throws Exception {
        // Overriding the AsyncTask executor collects the read task instead of running it, so the
        // test decides where the task runs and when its posted replies land.
        List<Runnable> reads = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        call.run();
        // Running and joining on a real thread lets the task post its replies to the main looper,
        // which holds them until the loop below runs.
        Thread reader = new Thread(reads.get(0));
        reader.start();
        reader.join();
        List<String> answered = new ArrayList<String>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // getLastEvaluatedJavascript keeps only the latest script, so idling all at once would
        // lose every reply but the last. Stepping one task at a time and recording only changed
        // scripts captures each reply.
        for (String last = shadowOf(webView).getLastEvaluatedJavascript(); !looper.isIdle(); ) {
            looper.runOneTask();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (!js.equals(last)) {
                answered.add(reply().getJSONObject("data").getString(key));
            }
            last = js;
        }
        // The short test content fits in a single base64 chunk, which is followed by an empty
        // string marking the end.
        assertEquals(2, answered.size());
        assertArrayEquals(bytes, Base64.decode(answered.get(0), Base64.DEFAULT));
        assertEquals("", answered.get(1));
    }

    @Test
    public void voiceRecordedThenAnswered() throws Exception {
        // Stopping before any openVoice answers -1.
        assertEquals(-1, code(call("stopVoice", "{}")));
        assertEquals(0, code(call("openVoice", "{}")));
        // what the microphone recorded: Robolectric's MediaRecorder writes nothing
        try (OutputStream out = new FileOutputStream(activity.getCacheDir() + "/voice.m4a")) {
            out.write(bytes);
        }
        // What stopVoice streams back must equal the bytes written to voice.m4a in the cache
        // directory.
        assertStreamed("voice", () -> bridge().invoke("stopVoice", "{}", "2"));
    }

    @Test
    public void cardPictureAnsweredAndPictureCancelled() throws Exception {
        call("takeCardPicture", "{}");
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // takeCardPicture puts 0 in this camera-facing extra. takePicture leaves it unset, so the
        // lookup below returns the -1 default.
        assertEquals(0, capture.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
        // The bytes written to the EXTRA_OUTPUT uri are what the handler reads back once the OK
        // result arrives.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(bytes); // what the camera took
        }
        assertStreamed("picture", () -> shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null));

        call("takePicture", "{}");
        Intent normal = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(-1, normal.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
        // A cancelled capture answers -1.
        shadowOf(activity).receiveResult(normal, Activity.RESULT_CANCELED, null);
        assertEquals(-1, code(reply()));
    }
}
