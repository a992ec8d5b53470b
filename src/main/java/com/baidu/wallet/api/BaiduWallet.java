package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.balance.BaizhuanfenActivityNew;
import com.baidu.scancode.ui.OpenScanCodeActivity;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.LogUtil;

/**
 * The SDK's entry for its host: opens the wallet services this SDK holds and tells the login
 * state.
 */
public final class BaiduWallet {
    public static final String SERVICE_ID_POINTS = "256";
    public static final String SERVICE_ID_PAY_CODE = "512";
    private static final BaiduWallet instance = new BaiduWallet();

    private BaiduWallet() {
    }

    public static BaiduWallet getInstance() {
        return instance;
    }

    /** Opens the screen of a service id; an id whose screen this SDK does not hold is ignored. */
    public void gotoWalletService(Context context, String serviceId, String extra) {
        Class<?> plugin = null;
        if (SERVICE_ID_POINTS.equals(serviceId)) {
            plugin = BaizhuanfenActivityNew.class;
        } else if (SERVICE_ID_PAY_CODE.equals(serviceId)) {
            plugin = OpenScanCodeActivity.class;
        }
        if (plugin == null) {
            LogUtil.d("BaiduWallet", "no screen for service " + serviceId);
            return;
        }
        Intent intent = new Intent(context, BaseWalletProxyActivity.class);
        intent.putExtra(BaseWalletProxyActivity.EXTRA_PLUGIN_CLASS, plugin.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens an outside web link in the browser. */
    public void startPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 5003: the wallet server no longer accepts the login, so it is dropped. */
    public void handlerWalletError(int errorCode) {
        LogUtil.d("BaiduWallet", "wallet error " + errorCode);
        if (errorCode == 5003) {
            AccountManager.getInstance(null).logout();
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getLoginToken());
    }

    public int getLoginType() {
        return AccountManager.getInstance(null).getLoginType();
    }

    public String getLoginToken() {
        return AccountManager.getInstance(null).getLoginToken();
    }
}
