// Stand-in for the maker's outside library (common.util): a stable device id derived from the
// device's ids (ANDROID_ID and IMEI).
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import com.baidu.apollon.utils.PhoneUtils;

import java.util.UUID;

public final class DeviceId {
    private DeviceId() {
    }

    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String ids = androidId + "|" + PhoneUtils.getImei(context);
        return UUID.nameUUIDFromBytes(ids.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
