/*
 * A lazily created singleton with one listener, which setListener replaces. Each broadcast it
 * receives, of any kind, passes NetworkUtils' network type to that listener; with no listener set
 * the broadcast is ignored.
 */
package com.baidu.dxm.miniapp.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.apollon.utils.NetworkUtils;

/**
 * Receives connectivity changes and hands the new network type to its listener.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static NetworkStateReceiver instance;
    private OnStateChangeListener listener;
    private Context context;

    public static synchronized NetworkStateReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkStateReceiver();
        }
        return instance;
    }

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (listener != null) {
            // The stored context wins when set, else the broadcast's own context is used.
            listener.onStateChange(NetworkUtils.getNetworkType(context != null ? context : ctx));
        }
    }

    public interface OnStateChangeListener {
        void onStateChange(int networkType);
    }
}
