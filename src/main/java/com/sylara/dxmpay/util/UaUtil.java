/*
 * Builds user-agent strings that describe the app package, screen size, device, OS version and app
 * version. getWalletUA joins its fields with underscores behind a fixed prefix. getUaForH5 builds
 * a similar underscore-separated string from a list of fields. getDummyUa masks the letters and
 * digits of the getUaForH5 string. Both builders read the app version from the package manager and
 * use empty fields when the lookup fails.
 */
package com.sylara.dxmpay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.apollon.NoProguard;

import java.util.ArrayList;

public final class UaUtil implements NoProguard {
    public static final String DXM_PAY_PREFIX = "SamplePay";
    public static final String DXM_PLATFORM = "Android";
    public static final String DXM_SEPERATOR = "_";

    public static String getWalletUA(Context context) {
        String versionName = "";
        String versionCode = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                    versionCode = "" + packageInfo.versionCode;
                }
            }
        } catch (Exception e) {
        }
        // A package without a version name gives an empty field, not "null".
        if (versionName == null) {
            versionName = "";
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        StringBuilder sb = new StringBuilder();
        sb.append("SampleWallet-2.0.0.5-Android-");
        // Underscores are removed from the package name because '_' separates fields; for example,
        // com.demo_app becomes com.demoapp.
        sb.append(context != null ? context.getPackageName().replaceAll("_", "") : "");
        sb.append('_');
        sb.append(displayMetrics.widthPixels);
        sb.append('_');
        sb.append(displayMetrics.heightPixels);
        sb.append('_');
        String part = Build.MODEL + "-" + Build.DEVICE;
        // Spaces and underscores become dashes, so model Pixel 7 with device panther gives the
        // single field Pixel-7-panther.
        sb.append(part.replace(' ', '-').replace('_', '-'));
        sb.append('_');
        sb.append(Build.VERSION.SDK);
        sb.append('_');
        String release = Build.VERSION.RELEASE;
        // An empty release is appended unchanged rather than rewritten.
        if (!TextUtils.isEmpty(release)) {
            part = release.replace(' ', '-').replace('_', '-');
        } else {
            part = release;
        }
        sb.append(part);
        sb.append('_');
        sb.append(versionName);
        sb.append('_');
        sb.append(versionCode);
        return sb.toString();
    }

    public static String getDummyUa(Context context) {
        return getUaForH5(context).replaceAll("[A-Za-z0-9]", "x");
    }

    public static String getUaForH5(Context context) {
        String versionName = "";
        String versionCode = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                    versionCode = "" + packageInfo.versionCode;
                }
            }
        } catch (Exception e) {
            if (versionName == null) {
                versionName = "";
            }
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String packageName = context.getPackageName();
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(DXM_PAY_PREFIX);
        arrayList.add(getVersion());
        arrayList.add(DXM_PLATFORM);
        arrayList.add(packageName);
        arrayList.add("" + displayMetrics.widthPixels);
        arrayList.add("" + displayMetrics.heightPixels);
        // Model and device are joined with a colon here, unlike the dash in getWalletUA.
        arrayList.add(Build.MODEL + ":" + Build.DEVICE);
        arrayList.add("" + Build.VERSION.SDK_INT);
        arrayList.add(Build.VERSION.RELEASE);
        arrayList.add(versionName);
        arrayList.add(versionCode);
        StringBuilder sb = new StringBuilder();
        for (String item : arrayList) {
            // Null or empty items become empty fields and underscores inside an item are dropped,
            // so the eleven fields always give ten separators, and a null versionName produces two
            // adjacent underscores.
            if (!TextUtils.isEmpty(item)) {
                item = item.replaceAll("_", "");
            } else {
                item = "";
            }
            sb.append(item + "_");
        }
        // Removes the separator appended after the last item; the list is never empty, so there is
        // always one to remove.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static String getVersion() {
        // The same version text appears literally in the prefix that getWalletUA writes.
        return "2.0.0.5";
    }
}
