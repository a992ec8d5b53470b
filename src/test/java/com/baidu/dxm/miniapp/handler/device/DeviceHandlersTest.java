/*
 * Tests device handlers by building each one and calling invoke directly with the activity, its
 * bridge web view and a callback. The callback adds every reply to a list, so handlers that answer
 * more than once, such as network changes and streamed video, can be checked reply by reply. call
 * grants the named permissions, drains the main looper and parses the newest reply, or returns
 * null when nothing has answered. Video recording starts a capture intent, the test delivers its
 * result by hand, and AsyncTask work runs inline.
 */
package com.baidu.dxm.miniapp.handler.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.ViewGroup;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;
import com.sylara.dxmpay.util.UaUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DeviceHandlersTest {
    private MiniAppMainActivity activity;
    private BridgeWebView webView;
    /**
     * Replies from all calls in a test pile up here; tests index it directly to check how many
     * came and in what order.
     */
    private final List<String> replies = new ArrayList<String>();

    @Before
    public void openPage() {
        Intent intent = new Intent().putExtra("mini_app_url", "file:///android_asset/index.html");
        activity = Robolectric.buildActivity(MiniAppMainActivity.class, intent).setup().get();
        webView = (BridgeWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private JSONObject call(MiniAppHandler handler, String data, String... granted) throws Exception {
        // Permissions given to call are added to earlier grants and stay granted for the rest of
        // the test.
        shadowOf(activity.getApplication()).grantPermissions(granted);
        handler.invoke(activity, activity, webView, null, data, new CallBackFunction() {
            @Override
            public void onCallBack(String reply) {
                replies.add(reply);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null while the handler has not answered, which the network-change test relies
        // on.
        return replies.isEmpty() ? null : new JSONObject(replies.get(replies.size() - 1));
    }

    @Test
    public void systemInfoGivesDeviceFieldsAndUa() throws Exception {
        JSONObject data = call(new GetSystemInfoHandler(), "{}", Manifest.permission.ACCESS_NETWORK_STATE).getJSONObject("data");
        assertEquals("Android", data.getString("os"));
        assertEquals(android.os.Build.MODEL, data.getString("model"));
        assertEquals("2.0.0.5", data.getString("appversionname"));
        assertEquals("1", data.getString("appversioncode"));
        assertEquals(UaUtil.getUaForH5(activity), data.getString("ua"));
        // cuid, ip and networktype are checked only for being present.
        assertTrue(data.has("cuid") && data.has("ip") && data.has("networktype"));
    }

    @Test
    public void networkStatusChangeAnswersEachChange() throws Exception {
        // Registering the listener answers nothing at first; the connectivity broadcast that
        // follows produces exactly one reply carrying networkType.
        assertEquals(null, call(new OnNetworkStatusChangeHandler(), "{}", Manifest.permission.ACCESS_NETWORK_STATE));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertTrue(new JSONObject(replies.get(0)).getJSONObject("data").has("networkType"));
    }

    @Test
    public void locationInWgs84AndGcj02AndBadJson() throws Exception {
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.9087);
        beijing.setLongitude(116.3975);
        // Both providers get the same fix, so the result does not depend on which one the handler
        // reads.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(provider, beijing);
        }
        String[] granted = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // wgs84 returns the fix unchanged, to within 1e-9 degrees.
        JSONObject wgs = call(new GetLocationHandler(), "{\"type\":\"wgs84\"}", granted).getJSONObject("data");
        assertEquals(39.9087, wgs.getDouble("latitude"), 1e-9);
        assertEquals(116.3975, wgs.getDouble("longitude"), 1e-9);
        // GCJ-02 lies about 150 m north and 530 m east of WGS-84 here
        JSONObject gcj = call(new GetLocationHandler(), "{\"type\":\"gcj02\"}", granted).getJSONObject("data");
        // A tolerance of 0.0001 degrees is about 11 m of latitude. That is well under the expected
        // 0.0014 and 0.0062 shifts, so an unconverted fix would fail.
        assertEquals(39.9087 + 0.0014, gcj.getDouble("latitude"), 0.0001);
        assertEquals(116.3975 + 0.0062, gcj.getDouble("longitude"), 0.0001);

        assertEquals(10002, call(new GetLocationHandler(), "not json", granted).getInt("errCode"));
    }

    @Test
    public void contactSizeWithNoContactsAnswersMinusOne() throws Exception {
        // With READ_CONTACTS granted but no contacts provider set up, the count answers -1.
        assertEquals(-1, call(new GetContactCountHandler(), "{}", Manifest.permission.READ_CONTACTS).getInt("errCode"));
    }

    /**
     * Starts recording with the camera and storage permissions and returns the capture intent, so
     * a test can deliver the camera's result to it.
     */
    private ShadowActivity.IntentForResult startRecording() throws Exception {
        call(new RecordVideoHandler(), "{}", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
        return started;
    }

    @Test
    public void recordedVideoStreamsAsBase64Chunks() throws Exception {
        // 150000 random bytes from a fixed seed give the same content on every run. The test
        // expects more than two replies: at least two data chunks plus the empty end marker.
        byte[] bytes = new byte[150000];
        new Random(1).nextBytes(bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        // Runs AsyncTask work inline, so all chunk replies are queued before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        shadowOf(activity).receiveResult(startRecording().intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        // Decoding every chunk in order must rebuild the file byte for byte; the final empty
        // string adds nothing.
        for (String reply : replies) {
            streamed.write(Base64.decode(new JSONObject(reply).getJSONObject("data").getString("video"), Base64.DEFAULT));
        }
        assertTrue(replies.size() > 2);
        assertArrayEquals(bytes, streamed.toByteArray());
        assertEquals("", new JSONObject(replies.get(replies.size() - 1)).getJSONObject("data").getString("video"));
    }

    /** A camera app's own provider: name and size, no path column. */
    public static class Clips extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"clip.mp4", 3});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void cancelledOrPathlessRecordingAnswersMinusOne() throws Exception {
        shadowOf(activity).receiveResult(startRecording().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, replies.size());
        assertEquals(-1, new JSONObject(replies.get(0)).getInt("errCode"));

        // The uri's authority matches Clips, whose rows have no path column. The handler answers
        // -1 instead of streaming.
        Robolectric.setupContentProvider(Clips.class, "com.example.camera");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(activity).receiveResult(startRecording().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.camera/clip.mp4")));
        shadowOf(Looper.getMainLooper()).idle();
        // The first reply came from the cancelled recording, so the pathless result's reply is the
        // second one.
        assertEquals(2, replies.size());
        assertEquals(-1, new JSONObject(replies.get(1)).getInt("errCode"));
    }
}
