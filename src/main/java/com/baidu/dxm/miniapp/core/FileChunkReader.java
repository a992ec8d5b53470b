/*
 * Every listener call except updateProgress runs on the AsyncTask's worker thread, so those
 * methods must not touch views. One 64 KiB buffer is reused for all chunks.
 */
package com.baidu.dxm.miniapp.core;

import android.os.AsyncTask;

import com.baidu.dxm.miniapp.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file in chunks on a background thread: preProcess with the length (-1 when the file is
 * missing), processData for each chunk until the listener answers -1, then postProcess; progress in
 * percent goes to updateProgress on the main thread.
 */
public class FileChunkReader extends AsyncTask<String, Integer, Void> {
    private static final int CHUNK_SIZE = 64 * 1024;
    private final Listener listener;

    public FileChunkReader(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... paths) {
        String threadName = Thread.currentThread().getName();
        // Only the first path is read; no path, a null path, a directory or an unreadable file all
        // give -1 and skip postProcess.
        File file = paths.length == 0 || paths[0] == null ? null : new File(paths[0]);
        if (file == null || !file.isFile() || !file.canRead()) {
            listener.preProcess(threadName, -1);
            return null;
        }
        long total = file.length();
        listener.preProcess(threadName, total);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[CHUNK_SIZE];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The buffer is overwritten by the next read, so processData must use or copy the
                // bytes before returning.
                if (listener.processData(buffer, 0, read) == -1) {
                    return null;
                }
                done += read;
                // The long product avoids int overflow; a 150 KiB file reports 42, 85, then 100.
                // An empty file ends at once, so a total of 0 is never divided by.
                publishProgress((int) (done * 100 / total));
            }
        } catch (IOException e) {
            // A read failure is only logged, and the listener gets no postProcess call.
            Logger.info("read failed: " + e.getMessage());
            return null;
        }
        listener.postProcess(total);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.updateProgress(values[0]);
    }

    public interface Listener {
        void preProcess(String threadName, long totalLength);

        void postProcess(long totalLength);

        int processData(byte[] data, int offset, int bytesRead);

        void updateProgress(int progress);
    }
}
