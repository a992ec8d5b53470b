package com.baidu.dxm.miniapp.permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted();

    /** Some permissions were refused; the user may be asked again. */
    void onDenied(List<String> permissionsDenied);

    /** Refused with "don't ask again": only the system settings can grant them now. */
    void onShouldShowRationale(List<String> permissionsDeniedForever);
}
