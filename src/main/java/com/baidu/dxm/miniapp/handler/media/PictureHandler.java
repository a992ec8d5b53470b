/*
 * Takes a photo with the system camera and streams it to the page. After CAMERA and
 * WRITE_EXTERNAL_STORAGE are granted, onGranted inserts an empty MediaStore image row and passes
 * its URI as the capture output. AvoidOnResult routes the result back here, and onActivityResult
 * looks up that row's file path and hands it to answerFile. Cancel deletes the row and reports an
 * error through notifyH5.
 */
package com.baidu.dxm.miniapp.handler.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.permission.activityresult.AvoidOnResult;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.util.List;

/**
 * 拍照: 相机拍下的照片以 base64 分块回传 {"picture": ..}；CARD 拍卡片，用后置摄像头
 */
public class PictureHandler extends MediaHandler implements PermissionCallback, AvoidOnResult.Callback {

    public enum PictureType {
        NORMAL, CARD
    }

    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final PictureType type;
    /**
     * The MediaStore row created before capture. It is kept so onActivityResult can read its path
     * or delete it.
     */
    private Uri pictureUri;

    public PictureHandler(PictureType type) {
        super("picture");
        this.type = type;
    }

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        this.activity = activity;
        PermissionHelper.requestPermissions(activity, permissions, 9, this);
    }

    @Override
    public void onGranted() {
        // 相机把照片写进相册的这一条
        pictureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        if (type == PictureType.CARD) {
            // The camera-facing extra with value 0 is added only for CARD; NORMAL sends no facing
            // extra.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        AvoidOnResult.startForResult(activity, intent, 9, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both an OK result and a row that was actually inserted are needed to read the photo;
        // otherwise the cancel branch below runs.
        if (resultCode == Activity.RESULT_OK && pictureUri != null) {
            String path = null;
            // Finds the file path behind the URI through the DATA column. If the cursor is null or
            // empty, path stays null and answerFile still receives it.
            Cursor cursor = activity.getContentResolver().query(pictureUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            answerFile(path);
            return;
        }
        // Removes the placeholder row when the capture did not succeed, so no empty image entry
        // stays behind.
        if (pictureUri != null) {
            activity.getContentResolver().delete(pictureUri, null, null);
        }
        // Needs "this." because the resultCode parameter hides the inherited field of the same
        // name.
        this.resultCode = -1;
        resultMsg = "\u53d6\u6d88\u62cd\u7167";
        notifyH5();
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
}
