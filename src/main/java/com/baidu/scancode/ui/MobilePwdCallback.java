package com.baidu.scancode.ui;

/** The pay password checked after the user's pay info was fetched. */
final class MobilePwdCallback extends CheckPasswordCallback {
    MobilePwdCallback(OpenScanCodeActivity activity) {
        super(activity);
    }
}
