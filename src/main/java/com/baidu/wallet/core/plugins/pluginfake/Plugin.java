package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

/**
 * A screen of the SDK. It is no Activity: BaseWalletProxyActivity creates it, hands it itself and
 * forwards its lifecycle calls, so a plugin works the same whether the SDK runs inside the host
 * app or is loaded as a plugin.
 */
public class Plugin {
    protected BaseWalletProxyActivity mAct;

    public final void attach(BaseWalletProxyActivity activity) {
        mAct = activity;
    }

    public BaseWalletProxyActivity getActivity() {
        return mAct;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Returns true when the plugin handled back; otherwise the activity does its default. */
    public boolean onBackPressed() {
        return false;
    }

    /** Returns true when the plugin consumed the event. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public Dialog onCreateDialog(int id) {
        return null;
    }

    public void onPrepareDialog(int id, Dialog dialog) {
    }

    protected View findViewById(int id) {
        return mAct.findViewById(id);
    }

    protected void setContentView(int layoutId) {
        mAct.setContentView(layoutId);
    }

    public void startActivity(Intent intent) {
        mAct.startActivity(intent);
    }

    public void finish() {
        mAct.finish();
    }

    protected void finishWithoutAnim() {
        mAct.finish();
        mAct.overridePendingTransition(0, 0);
    }
}
