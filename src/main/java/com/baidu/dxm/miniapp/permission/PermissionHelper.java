/*
 * Checks a set of permissions and reports the result through PermissionCallback. If none are
 * missing, onGranted runs synchronously inside requestPermissions. Otherwise a headless fragment
 * is added and asks only for the missing permissions. Its result handler rereads the current grant
 * state and sorts each refusal into one that may be asked again or one refused for good.
 */
package com.baidu.dxm.miniapp.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grants at once what is already granted, otherwise asks the user through a headless fragment, so
 * that the Activity need not forward onRequestPermissionsResult.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Only missing permissions are collected. With CAMERA granted and
            // WRITE_EXTERNAL_STORAGE not, only storage is requested and judged later.
            if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.requested = missing;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
        // Attaches the fragment at once, because requestPermissions on a fragment that is not yet
        // attached to the activity throws.
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;
        private List<String> requested;

        /** Reads what is granted now, as a cancelled request answers with empty arrays. */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            // Removed before the callbacks run. commitAllowingStateLoss lets the removal go
            // through even after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // callback and requested are plain fields set only in requestPermissions, so a
            // fragment created any other way reports nothing.
            if (callback == null) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            List<String> deniedForever = new ArrayList<String>();
            for (String permission : requested) {
                if (activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                // After a refusal, rationale is true for a plain denial and false for "don't ask
                // again", which decides the list.
                if (shouldShowRequestPermissionRationale(permission)) {
                    denied.add(permission);
                } else {
                    deniedForever.add(permission);
                }
            }
            // Plain denials win. If CAMERA was refused once and storage refused for good, only
            // onDenied([CAMERA]) is called.
            if (!denied.isEmpty()) {
                callback.onDenied(denied);
            } else if (!deniedForever.isEmpty()) {
                callback.onShouldShowRationale(deniedForever);
            } else {
                callback.onGranted();
            }
        }
    }
}
