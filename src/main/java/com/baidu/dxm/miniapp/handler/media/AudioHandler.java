/*
 * Records microphone audio across two bridge calls. A Start instance asks for RECORD_AUDIO and,
 * once granted, starts a MediaRecorder that writes AAC in MPEG-4 to the cache directory. An End
 * instance stops the recorder and streams the file through MediaHandler.answerFile. The recorder
 * and the file are static, so the two instances share one recording, and a second Start during
 * recording fails.
 */
package com.baidu.dxm.miniapp.handler.media;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;

import com.baidu.dxm.miniapp.permission.PermissionCallback;
import com.baidu.dxm.miniapp.permission.PermissionHelper;
import com.baidu.dxm.miniapp.ui.IMiniAppView;
import com.baidu.dxm.miniapp.webcore.BridgeWebView;
import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 录音: openVoice(Start) 开始录到缓存目录，stopVoice(End) 停止并以 base64 分块回传 {"voice": ..}
 */
public class AudioHandler extends MediaHandler implements PermissionCallback {

    public enum VoiceAction {
        Start, End
    }

    private static final String[] permissions = {Manifest.permission.RECORD_AUDIO};
    // openVoice 与 stopVoice 是两个实例，共用同一次录音
    private static MediaRecorder recorder;
    /**
     * The file has a fixed name in the cache directory, so each new recording overwrites the
     * previous one.
     */
    private static File voiceFile;
    private final VoiceAction action;

    public AudioHandler(VoiceAction action) {
        super("voice");
        this.action = action;
    }

    @Override
    public void invoke(Activity activity, IMiniAppView service, BridgeWebView webView, String url, String data, CallBackFunction function) {
        resetParameter();
        this.callBackFunction = function;
        this.activity = activity;
        if (action == VoiceAction.Start) {
            PermissionHelper.requestPermissions(activity, permissions, 8, this);
        } else {
            stop();
        }
    }

    @Override
    public void onGranted() {
        // A non-null recorder means a recording is running. This rejects a second Start and leaves
        // the running recorder untouched.
        if (recorder != null) {
            resultCode = -1;
            resultMsg = "\u6b63\u5728\u5f55\u97f3";
            notifyH5();
            return;
        }
        voiceFile = new File(activity.getCacheDir(), "voice.m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Stored only after prepare and start succeed, so a failed setup never leaves a
            // recorder for stop to use.
            recorder = mediaRecorder;
            resultMsg = "ok";
        } catch (IOException | RuntimeException e) {
            // Released here because the recorder was never stored in the static field, so nothing
            // else would free it.
            mediaRecorder.release();
            resultCode = -1;
            resultMsg = "\u5f55\u97f3\u5931\u8d25";
        }
        notifyH5();
    }

    private void stop() {
        if (recorder == null) {
            resultCode = -1;
            resultMsg = "\u672a\u5f00\u59cb\u5f55\u97f3";
            notifyH5();
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) { // 录音太短，没有数据
            resultCode = -1;
            resultMsg = "\u5f55\u97f3\u5931\u8d25";
            notifyH5();
            return;
        } finally {
            // The finally runs on the failure return too. The recorder is freed and cleared in
            // both cases, so a new Start can follow even after a failed stop.
            recorder.release();
            recorder = null;
        }
        // No notifyH5 on this path: the answer arrives through MediaHandler's chunk callbacks.
        answerFile(voiceFile.getAbsolutePath());
    }

    @Override
    public void onDenied(List<String> permissionsDenied) {
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u5f55\u97f3\u6743\u9650";
        notifyH5();
    }

    @Override
    public void onShouldShowRationale(List<String> permissionsDeniedForever) {
        resultCode = 10003;
        resultMsg = "\u672a\u83b7\u53d6\u5f55\u97f3\u6743\u9650,\u7528\u6237\u9009\u62e9\u4e0d\u518d\u63d0\u9192\u83b7\u53d6\u6743\u9650";
        notifyH5();
    }
}
