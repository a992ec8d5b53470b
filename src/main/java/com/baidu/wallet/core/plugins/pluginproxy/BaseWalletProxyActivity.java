/*
 * Hosts a Plugin inside a real FragmentActivity. onCreate reads the plugin class name from
 * EXTRA_PLUGIN_CLASS, creates the plugin reflectively, attaches itself to it and only then calls
 * the plugin's onCreate. Every later lifecycle, key, back, result and dialog callback checks
 * mPlugin for null, because a failed load leaves it null and finishes the activity. startActivity
 * rewrites any Intent whose target class is a Plugin subclass, so that it launches another proxy
 * carrying that class name.
 */
package com.baidu.wallet.core.plugins.pluginproxy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.utils.LogUtil;

/**
 * The one Activity behind every plugin screen: it creates the plugin named in its Intent and
 * forwards the lifecycle to it.
 */
public class BaseWalletProxyActivity extends FragmentActivity {
    /**
     * Extra key holding the fully qualified Plugin class name; startActivity below sets it on
     * rewritten Intents.
     */
    public static final String EXTRA_PLUGIN_CLASS = "com.baidu.wallet.core.plugins.PLUGIN_CLASS";
    private Plugin mPlugin;

    public Activity getActivity() {
        return this;
    }

    public Plugin getPlugin() {
        return mPlugin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_PLUGIN_CLASS);
        try {
            // Needs a public no-arg constructor. A missing extra, an unknown class, a class that
            // is not a Plugin or a constructor that throws all end in the catch, leaving mPlugin
            // null.
            mPlugin = (Plugin) Class.forName(name).newInstance();
        } catch (Exception e) {
            LogUtil.e("BaseWalletProxyActivity", "no plugin " + name, e);
            finish();
            return;
        }
        // attach must come before onCreate, because the plugin's setContentView and findViewById
        // go through mAct.
        mPlugin.attach(this);
        mPlugin.onCreate(savedInstanceState);
    }

    /** An Intent aimed at a plugin is turned into one aimed at this proxy. */
    @Override
    public void startActivity(Intent intent) {
        // An implicit Intent with no component passes through unchanged.
        if (intent.getComponent() != null) {
            String target = intent.getComponent().getClassName();
            if (isPlugin(target)) {
                // Copies the Intent so its extras and flags survive while the component becomes
                // the proxy; for example, a target com.x.FooPlugin launches
                // BaseWalletProxyActivity with EXTRA_PLUGIN_CLASS set to com.x.FooPlugin.
                intent = new Intent(intent).setClass(this, BaseWalletProxyActivity.class)
                        .putExtra(EXTRA_PLUGIN_CLASS, target);
            }
        }
        super.startActivity(intent);
    }

    private static boolean isPlugin(String className) {
        try {
            // Class.forName also initializes the named class; a name that cannot be found counts
            // as not a plugin.
            return Plugin.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlugin != null) {
            mPlugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The plugin is paused and destroyed before super runs, the reverse of resume, where super
        // runs first.
        if (mPlugin != null) {
            mPlugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mPlugin != null) {
            mPlugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlugin != null) {
            mPlugin.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Falls back to the framework default when no plugin is loaded or the plugin returns
        // false.
        if (mPlugin == null || !mPlugin.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuits, so super never sees an event the plugin consumed.
        return (mPlugin != null && mPlugin.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids belong to the plugin; with no plugin, no managed dialog can be built.
        return mPlugin != null ? mPlugin.onCreateDialog(id) : null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (mPlugin != null) {
            mPlugin.onPrepareDialog(id, dialog);
        }
    }
}
