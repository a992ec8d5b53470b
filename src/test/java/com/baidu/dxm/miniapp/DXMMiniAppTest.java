/*
 * Checks DXMMiniApp's static entry points in Robolectric: initHandler registering bridge handlers
 * with BridgeCenter, and gotoMiniApp building the Intent for MiniAppMainActivity. The registration
 * test finds the handler names by reflection over the public MINI_APP_NATIVE_HANDLER_ constants,
 * so a new constant without a handler makes it fail.
 */
package com.baidu.dxm.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.dxm.miniapp.core.MiniAppHandler;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DXMMiniAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initHandlerRegistersEveryNameOnce() throws Exception {
        DXMMiniApp.initHandler(app);
        // Counts every public constant with that prefix except the scan-code one; all 39 must map
        // to a handler.
        int names = 0;
        for (Field field : DXMMiniApp.class.getFields()) {
            if (field.getName().startsWith("MINI_APP_NATIVE_HANDLER_") && !field.getName().endsWith("SCAN_CODE")) {
                assertNotNull(field.get(null) + " is registered", BridgeCenter.getHandler((String) field.get(null)));
                names++;
            }
        }
        assertEquals(39, names);
        // The scan-code name stays unregistered.
        assertNull(BridgeCenter.getHandler(DXMMiniApp.MINI_APP_NATIVE_HANDLER_SCAN_CODE));
        // showToast and hideToast share one handler instance.
        assertSame(BridgeCenter.getHandler("showToast"), BridgeCenter.getHandler("hideToast"));

        MiniAppHandler share = BridgeCenter.getHandler("share");
        // Calling initHandler a second time keeps the existing handlers instead of replacing them.
        DXMMiniApp.initHandler(app);
        assertSame(share, BridgeCenter.getHandler("share"));
    }

    @Test
    public void gotoMiniAppStartsThePageWithItsUrlAndFlag() {
        DXMMiniApp.gotoMiniApp(app, "https://mini.example/index.html", DXMMiniApp.MINI_APP_VAL_FROM_DOPAY);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniAppMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://mini.example/index.html", started.getStringExtra(DXMMiniApp.MINI_APP_URL));
        // Started from the Application, MINI_APP_VAL_FROM_DOPAY arrives as extra 1 and NEW_TASK is
        // added, which a non-Activity context needs to start an activity.
        assertEquals(1, started.getIntExtra(DXMMiniApp.MINI_APP_KEY_EXTRA, 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DXMMiniApp.gotoMiniApp(caller, "https://mini.example/b.html");
        started = shadowOf(caller).getNextStartedActivity();
        // Started from an Activity with no source value, the Intent has no NEW_TASK flag and the
        // extra is 0.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(0, started.getIntExtra(DXMMiniApp.MINI_APP_KEY_EXTRA, -1));

        // An empty url starts nothing.
        DXMMiniApp.gotoMiniApp(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
