/*
 * Plugin activity that puts the traffic fragment inside the proxy activity's layout. It forwards
 * activity results and dialog hooks to one static callback. Because that callback is a single
 * static field, whichever was set last receives every forwarded call. With none set, results are
 * dropped and onCreateDialog returns null.
 */
package com.baidu.traffic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.baidu.traffic.ui.TrafficFragment;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

public final class TrafficChargeActivity extends Plugin {
    /**
     * Static, so it is shared by all instances and outlives this activity until it is replaced or
     * set to null.
     */
    private static ChargeCallback callback = null;

    public interface ChargeCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        Dialog onCreateDialog(int id);

        void onPrepareDialog(int id, Dialog dialog);
    }

    public static void setCurrentActivityCallback(ChargeCallback cb) {
        callback = cb;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BaseWalletProxyActivity ct = getActivity();
        super.onCreate(savedInstanceState);
        ct.setContentView(ResUtils.layout(ct, "wallet_base_plugin"));
        FragmentManager fm = ct.getSupportFragmentManager();
        Fragment tmpFrag = fm.findFragmentByTag("chargeFrag");
        // A new fragment is added on a fresh start, or after a restore when no fragment tagged
        // chargeFrag is found. This keeps a restored fragment from being duplicated.
        if (savedInstanceState == null || tmpFrag == null) {
            TrafficFragment frag = new TrafficFragment();
            frag.setActivity(ct);
            FragmentTransaction fragTrans = fm.beginTransaction();
            fragTrans.add(ResUtils.id(ct, "root"), frag, "chargeFrag");
            // Unlike commit, commitAllowingStateLoss does not throw if the host's state has
            // already been saved.
            fragTrans.commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("WalletPlugin", "onCreateDalog. id = " + id + ", plugin = " + getClass().getName());
        Dialog ret = null;
        if (callback != null) {
            ret = callback.onCreateDialog(id);
        }
        return ret;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("WalletPlugin", "onPrepareDialog. id = " + id + ", plugin = " + getClass().getName());
        if (callback != null) {
            callback.onPrepareDialog(id, dialog);
        }
    }
}
