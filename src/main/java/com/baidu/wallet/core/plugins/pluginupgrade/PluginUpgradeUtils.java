package com.baidu.wallet.core.plugins.pluginupgrade;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;

/**
 * Plugin upgrades. The program that loads the SDK as a plug-in fetches and installs plugin
 * versions, and is not part of this project; so this only logs the call (README).
 */
public final class PluginUpgradeUtils {
    private static final PluginUpgradeUtils instance = new PluginUpgradeUtils();

    private PluginUpgradeUtils() {
    }

    public static PluginUpgradeUtils getInstance() {
        return instance;
    }

    public void getPluginConfigFromServer(Context context, Object callback) {
        LogUtil.d("PluginUpgradeUtils", "plugin config is the plug-in loader's");
    }
}
