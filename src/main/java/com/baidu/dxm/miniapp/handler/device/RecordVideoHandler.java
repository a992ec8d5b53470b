/*
 * Records a video with the system camera app and streams the file back to the page as Base64.
 * After camera and storage permission, onGranted launches a capture intent through AvoidOnResult.
 * onActivityResult resolves the returned URI to a file path and starts a FileChunkReader, whose
 * listener methods preProcess, processData and postProcess are implemented here. Each processData
 * call sends one Base64 slice under "video", and postProcess sends a reply with an empty "video".
 * Those file replies go through sendResult on the UI thread, while permission and cancel failures
 * go through notifyH5.
 */
package com.baidu.dxm.miniapp.handler.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.baidu.dxm.miniapp.core.FileChunkReader;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.permission.activityresult.AvoidOnResult;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.List;

import org.json.JSONObject;

/**
 * 开始录像
 */
public class RecordVideoHandler extends MiniAppHandler implements FileChunkReader.Listener, PermissionCallback, AvoidOnResult.Callback {

    /**
     * The context comes from the web view and serves the content-resolver query. The activity
     * starts the capture, is checked for liveness and runs the UI-thread posting.
     */
    private Context context;
    private Activity activity;
    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.activity = activity;
        this.context = webView.getContext();
        this.callBackFunction = function;
        //摄像机权限
        PermissionHelper.requestPermissions(activity, permissions, 5, this);
    }


    @Override
    public void onGranted() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        //录制的视频文件最大时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        // The request code 5 here is the one onActivityResult checks. The duration limit set above
        // is in seconds, per MediaStore.EXTRA_DURATION_LIMIT.
        AvoidOnResult.startForResult(activity, intent, 5, this);
    }


    @Override
    public void onDenied(List<String> permissionsDenied) {
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u76f8\u673a\u6743\u9650";
        notifyH5();
    }

    @Override
    public void onShouldShowRationale(List<String> permissionsDeniedForever) {
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u76f8\u673a\u6743\u9650,\u7528\u6237\u9009\u62e9\u4e0d\u518d\u63d0\u9192\u83b7\u53d6\u6743\u9650";
        notifyH5();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The resultCode parameter shadows the inherited field, so this check reads the activity
        // result, and the failure path below must write this.resultCode explicitly.
        if (resultCode == Activity.RESULT_OK && requestCode == 5 && data != null) {
            Uri videoUri = data.getData();
            if (videoUri != null) {
                // This stays null when there is no cursor, no row or no path column, and the
                // reader is still started with it.
                String videoPath = null;

                Cursor cursor = null;
                try {
                    cursor = this.context.getContentResolver().query(videoUri, null, null, null, null);
                    // 移动到第一行。没有游标、行或路径列时路径留空，读取时报文件不存在。
                    if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Video.Media.DATA) >= 0) {
                        // 相机返回视频路径。
                        videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    }

                } finally {
                    // The cursor is closed in finally so a failing query or read does not leave it
                    // open.
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                // 读取本地文件
                FileChunkReader reader = new FileChunkReader(this);
                reader.execute(videoPath);
                return;
            }
        }

        // Reached for a cancelled capture, another request code, or a missing intent or URI; all
        // reply with code -1 and the cancel message.
        this.resultCode = -1;
        resultMsg = "\u53d6\u6d88\u5f55\u50cf";
        notifyH5();

    }


    /**
     * Builds the callback string with marshalCallbackData and posts the callback onto the
     * activity's UI thread. With no activity, the reply is dropped.
     */
    private void sendResult(final JSONObject data, final int errCode, final String errMsg) {

        final String result = marshalCallbackData(errCode, errMsg, data);

        if (activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBackFunction.onCallBack(result);
                }
            });
        }
    }


    @Override
    public void preProcess(String threadName, long totalLength) {
        // With no callback there is nobody to answer, so each listener method returns early.
        if (callBackFunction == null) {
            return;
        }

        if (-1 == totalLength) { // 文件不存在
            // Only a length of -1 produces a reply here, error -1. Any other length continues
            // silently, and the data arrives through processData.
            sendResult(null, -1, "\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }

    }

    @Override
    public void postProcess(long totalLength) {
        if (callBackFunction == null) {
            return;
        }

        try {
            JSONObject result = new JSONObject();
            // This reply carries an empty "video" with code 0, unlike the per-slice replies, which
            // carry Base64 text.
            result.put("video", "");
            sendResult(result, 0, "ok");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int processData(byte[] data, int offset, int bytesRead) {

        // Returns -1 without sending when there is no callback or the activity is finishing or
        // destroyed; otherwise each slice is sent and 0 is returned.
        if (callBackFunction == null
                || activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                ) {
            return -1;
        }

        try {
            // Encodes only bytesRead bytes starting at offset. For example, offset 0 and bytesRead
            // 4096 encode one 4096-byte slice, and Base64.DEFAULT inserts line breaks into the
            // text.
            String base64 = Base64.encodeToString(data, offset, bytesRead, Base64.DEFAULT);

            JSONObject result = new JSONObject();
            result.put("video", base64);
            sendResult(result, 0, "ok");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void updateProgress(int progress) {

    }
}
