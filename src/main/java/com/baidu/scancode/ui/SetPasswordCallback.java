package com.baidu.scancode.ui;

/** A newly set pay password proves it as well. */
final class SetPasswordCallback extends CheckPasswordCallback {
    SetPasswordCallback(OpenScanCodeActivity activity) {
        super(activity);
    }
}
