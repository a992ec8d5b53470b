/*
 * Starts an activity for a result through a headless fragment, so the result comes back without
 * the caller overriding onActivityResult. One fragment per activity is found by its tag or else
 * added. Its callbacks are keyed by request code and each is dropped once its result arrives.
 */
package com.baidu.dxm.miniapp.permission.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts an activity for a result and gets the result back without the calling Activity's help:
 * a headless fragment added to it receives onActivityResult.
 */
public class AvoidOnResult extends Fragment {
    private static final String TAG = "AvoidOnResult";
    private final SparseArray<Callback> callbacks = new SparseArray<Callback>();

    public static void startForResult(Activity activity, Intent intent, int requestCode, Callback callback) {
        FragmentManager manager = activity.getFragmentManager();
        AvoidOnResult fragment = (AvoidOnResult) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AvoidOnResult();
            manager.beginTransaction().add(fragment, TAG).commit();
            // Runs the add at once, so findFragmentByTag sees this fragment on the next call and
            // it is attached before it starts the activity below.
            manager.executePendingTransactions();
        }
        // A second call with the same request code replaces the earlier callback before its result
        // arrives.
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        // Removed before the call, so each callback runs at most once.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
