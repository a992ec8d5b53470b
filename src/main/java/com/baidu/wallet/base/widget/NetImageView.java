/*
 * Each call to setImageUrl downloads and decodes the picture on a new thread, then posts the
 * bitmap to the main thread to be shown. mUrl holds the most recently requested URL, so an earlier
 * download that finishes late cannot overwrite a later one. A failed download is logged and leaves
 * the image unchanged.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.wallet.core.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads the picture at a URL in the background; until it arrives, or when it
 * cannot be had, the view keeps what it shows.
 */
public class NetImageView extends ImageView {
    /**
     * Written on the caller's thread and compared on the main thread inside the posted runnable.
     */
    private String mUrl;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        mUrl = url;
        // Every call starts its own thread. Earlier downloads keep running and are simply
        // discarded when they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A malformed URL raises MalformedURLException, which is an IOException and so
                    // lands in the same catch.
                    InputStream in = new URL(url).openStream();
                    try {
                        // decodeStream returns null for data it cannot decode, and a null bitmap
                        // is dropped the same way as a failed download.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    LogUtil.d("NetImageView", "no picture at " + url + ": " + e);
                }
                final Bitmap loaded = bitmap;
                if (loaded != null) {
                    // setImageBitmap has to run on the UI thread, hence the post to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // a later setImageUrl wins
                            if (url.equals(mUrl)) {
                                setImageBitmap(loaded);
                            }
                        }
                    });
                }
            }
        }, "image").start();
    }
}
