package com.baidu.wallet.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public final class FileCopyUtils {
    private FileCopyUtils() {
    }

    /** Reads the reader to its end and closes it. */
    public static String copyToString(Reader in) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return sb.toString();
    }

    /** Writes the text as UTF-8; a failure is logged and leaves the file as it was written. */
    public static void copyToFile(String text, File file) {
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            out.write(text);
        } catch (IOException e) {
            LogUtil.e("FileCopyUtils", "write " + file + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e("FileCopyUtils", "close " + file + " failed", e);
                }
            }
        }
    }
}
