/*
 * Serves statistics settings and the upload header, reading each value from the PayCfgEntity held
 * by CfgManager on every call, so a config loaded later takes effect. One shared instance is
 * created lazily. getInstance records an application context the first time it receives a non-null
 * context, and getHeader needs that context to fill any fields.
 */
package com.sylara.dxmpay.statistics.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.NoProguard;
import com.sylara.dxmpay.config.CfgManager;
import com.sylara.dxmpay.config.paycfg.PayCfgEntity;
import com.sylara.dxmpay.statistics.core.StatSettings;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics settings read from the PayCfgEntity held by CfgManager. Each getter falls back to a
 * built-in value when no such config, or no stats section in it, is loaded.
 */
public class StatConfig implements NoProguard, StatSettings {
    /**
     * Short JSON keys for the header that getHeader builds.
     */
    public static final String CUID = "cu2";
    public static final String CUID_SEC = "cu";
    public static final String LOCATION = "lc";
    public static final String OPERATOR = "op";
    public static final String SSID = "sd";
    public static final String UA = "ua";
    /**
     * Set once by initContext and never replaced; while it is null, getHeader returns an empty
     * JSON object.
     */
    private Context appContext;

    private static final class InstanceHolder {
        /**
         * The holder class is loaded, and the instance built, only on the first getInstance call,
         * and class initialization makes that happen once.
         */
        static StatConfig INSTANCE = new StatConfig();
    }

    private StatConfig() {
    }

    private void initContext(Context context) {
        if (this.appContext == null && context != null) {
            this.appContext = context.getApplicationContext();
        }
    }

    @Override
    public boolean isDisabled() {
        PayCfgEntity payCfgEntity = CfgManager.getInstance().getConfig(PayCfgEntity.class);
        // With no config or stats section loaded, statistics stay enabled.
        return payCfgEntity != null && payCfgEntity.stats != null && payCfgEntity.stats.disable != 0;
    }

    @Override
    public int get3GSendingInterval() {
        PayCfgEntity payCfgEntity = CfgManager.getInstance().getConfig(PayCfgEntity.class);
        // The defaults apply only when the config or its stats section is missing; a section that
        // is present is used even if its value is zero.
        return payCfgEntity == null || payCfgEntity.stats == null ? 5 : payCfgEntity.stats.mobile_net;
    }

    @Override
    public int getWifiSendingInterval() {
        PayCfgEntity payCfgEntity = CfgManager.getInstance().getConfig(PayCfgEntity.class);
        return payCfgEntity == null || payCfgEntity.stats == null ? 1 : payCfgEntity.stats.wifi;
    }

    @Override
    public boolean isForceToSend(String str) {
        PayCfgEntity payCfgEntity = CfgManager.getInstance().getConfig(PayCfgEntity.class);
        if (payCfgEntity != null && payCfgEntity.stats != null && payCfgEntity.stats.now != null) {
            try {
                // Arrays.binarySearch gives a defined answer only if the now list is sorted; any
                // exception from the search, such as one from a null key, counts as not listed.
                if (Arrays.binarySearch(payCfgEntity.stats.now, str) >= 0) {
                    return true;
                }
            } catch (Exception unused) {
            }
        }
        return false;
    }

    @Override
    public boolean isIgnoreToSend(String str) {
        PayCfgEntity payCfgEntity = CfgManager.getInstance().getConfig(PayCfgEntity.class);
        if (payCfgEntity != null && payCfgEntity.stats != null && payCfgEntity.stats.never != null) {
            try {
                // Same lookup as isForceToSend, against the never list.
                if (Arrays.binarySearch(payCfgEntity.stats.never, str) >= 0) {
                    return true;
                }
            } catch (Exception unused) {
            }
        }
        return false;
    }

    public static StatConfig getInstance(Context context) {
        // Only the first non-null context is kept, as its application context, so later calls with
        // other contexts get the same unchanged instance.
        InstanceHolder.INSTANCE.initContext(context);
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getHeader() {
        JSONObject header = new JSONObject();
        try {
            if (this.appContext != null) {
                StatHeaders instance = StatHeaders.getInstance();
                // putOpt leaves out null values; a JSONException stops filling, and the keys added
                // so far are still returned.
                header.putOpt(UA, instance.getUa(this.appContext));
                header.putOpt(CUID_SEC, instance.getCu(this.appContext));
                header.put(CUID, instance.getCu2(this.appContext));
                header.putOpt(OPERATOR, instance.getOperator(this.appContext));
            }
        } catch (JSONException unused) {
        }
        return header.toString();
    }

    @Override
    public String getUploadUrl() {
        PayCfgEntity payCfgEntity = CfgManager.getInstance().getConfig(PayCfgEntity.class);
        // An empty configured URL counts as missing and gets the built-in address.
        if (payCfgEntity == null || TextUtils.isEmpty(payCfgEntity.stat_upload_url)) {
            return "https://pay.example/chanpin_stat";
        }
        return payCfgEntity.stat_upload_url;
    }
}
