/*
 * Checks how the shared config instance chooses its HTTPS host. changeQA reads a properties file
 * from the app's external files directory and leaves online mode when that file names a host.
 * readConfigHost(false) goes back to the online host. The instance keeps its state from one test
 * to the next, so every test ends by restoring online mode.
 */
package com.baidu.dxm.miniapp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MiniAppConfigTest {
    private final MiniAppConfig config = MiniAppConfig.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Marks external storage as mounted before writing so the config code can reach the file, and
     * creates any missing parent directory first.
     */
    private void writeConfig(File dir, String text) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(dir, "mini_app_config.properties");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * Without this reset, a QA host set by one test would still be in effect for the next, because
     * the instance is shared.
     */
    @After
    public void restoreOnline() {
        config.readConfigHost(false);
    }

    @Test
    public void qaReadsHostFromFileAndOnlineRestores() throws IOException {
        writeConfig(context.getExternalFilesDir(null), "mini_app_https_host=https://qa.host.test\nenvironment=QA\n");
        config.changeQA(context);
        assertEquals("https://qa.host.test", config.getServerHttps());
        assertFalse(config.isOnline());

        config.readConfigHost(false);
        assertEquals("https://wallet.example", config.getServerHttps());
        assertTrue(config.isOnline());
    }

    @Test
    public void fileWithoutKeysOrOnSharedStorageFallsBackToOnline() throws IOException {
        // The app file here has no mini_app_https_host key, and a host placed only in shared
        // external storage is not read, so the online host stays in effect.
        writeConfig(context.getExternalFilesDir(null), "other=1\n");
        writeConfig(Environment.getExternalStorageDirectory(), "mini_app_https_host=https://shared.host.test\n");
        config.changeQA(context);
        assertEquals("https://wallet.example", config.getServerHttps());
        assertTrue(config.isOnline());
    }
}
