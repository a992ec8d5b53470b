/*
 * Checks UaUtil's three user-agent strings: the H5 one splits into eleven underscore fields, the
 * dummy one hides letters and digits, and the wallet one starts with a fixed prefix and the
 * package name.
 */
package com.sylara.dxmpay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UaUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void h5UaHasElevenFieldsWithoutInnerSeparators() {
        ShadowBuild.setModel("Pixel_7");
        String ua = UaUtil.getUaForH5(context);
        // A limit of -1 keeps trailing empty fields, so an empty last field still counts toward
        // the eleven.
        String[] fields = ua.split("_", -1);
        assertEquals(11, fields.length);
        assertEquals("SamplePay", fields[0]);
        // The model "Pixel_7" must show up without its underscore, so no value adds a field.
        assertEquals("Pixel7:" + android.os.Build.DEVICE.replace("_", ""), fields[6]);
        assertEquals(context.getPackageName(), fields[3]);
    }

    @Test
    public void dummyUaMasksLettersAndDigits() {
        String dummy = UaUtil.getDummyUa(context);
        // 'x' falls outside the excluded class, so this allows any text with no letters or digits
        // other than x, and at least one x.
        assertTrue(dummy, dummy.matches("[^A-Za-wyz0-9]*x[^A-Za-wyz0-9]*"));
        // The same length as the H5 agent, so characters are masked one for one.
        assertEquals(UaUtil.getUaForH5(context).length(), dummy.length());
    }

    @Test
    public void walletUaCarriesPrefixAndPackageWithoutSeparator() {
        ShadowBuild.setModel("Pixel 7_a");
        String ua = UaUtil.getWalletUA(context);
        assertTrue(ua.startsWith("SampleWallet-2.0.0.5-Android-" + context.getPackageName().replace("_", "") + "_"));
        // Spaces and underscores in "Pixel 7_a" both become hyphens.
        assertTrue(ua.contains("_Pixel-7-a-"));
    }
}
