/*
 * Base for handlers that send a recorded file to the page. answerFile hands the path to a
 * FileChunkReader, whose listener callbacks here turn each chunk into a base64 callback. A final
 * empty-string callback then marks the end. Results go through marshalCallbackData and the stored
 * callBackFunction, posted with runOnUiThread, rather than through notifyH5.
 */
package com.baidu.dxm.miniapp.handler.media;

import android.app.Activity;
import android.util.Base64;

import com.baidu.dxm.miniapp.core.FileChunkReader;
import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把录下的文件按块以 base64 回传给页面，如 recordVideo：每块一次回调 {key: base64}，最后一次为空串。
 */
abstract class MediaHandler extends MiniAppHandler implements FileChunkReader.Listener {

    /**
     * Set by subclasses in invoke. It is used to post results and to check whether the activity is
     * going away.
     */
    protected Activity activity;
    private final String key;

    MediaHandler(String key) {
        this.key = key;
    }

    protected void answerFile(String path) {
        new FileChunkReader(this).execute(path);
    }

    private void sendResult(String base64, int errCode, String errMsg) {
        JSONObject data = null;
        // A null base64 sends the error result with no data object at all.
        if (base64 != null) {
            data = new JSONObject();
            try {
                data.put(key, base64);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String result = marshalCallbackData(errCode, errMsg, data);
        // Copied into a final local so the Runnable keeps the callback that was current when the
        // result was built.
        final CallBackFunction function = callBackFunction;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                function.onCallBack(result);
            }
        });
    }

    @Override
    public void preProcess(String threadName, long totalLength) {
        // A total length of -1 is treated as a missing file, and the only thing sent is the error
        // result.
        if (-1 == totalLength) { // 文件不存在
            sendResult(null, -1, "\u6587\u4ef6\u4e0d\u5b58\u5728");
        }
    }

    @Override
    public int processData(byte[] data, int offset, int bytesRead) {
        // Returns -1 instead of posting a chunk to an activity that is finishing or destroyed;
        // otherwise it returns 0.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return -1;
        }
        sendResult(Base64.encodeToString(data, offset, bytesRead, Base64.NO_WRAP), 0, "ok");
        return 0;
    }

    @Override
    public void postProcess(long totalLength) {
        // The empty string after the chunks tells the page the file is complete.
        sendResult("", 0, "ok");
    }

    @Override
    public void updateProgress(int progress) {
    }
}
