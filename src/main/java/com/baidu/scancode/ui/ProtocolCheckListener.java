package com.baidu.scancode.ui;

import android.widget.CompoundButton;

/** The next button works only while the protocol is accepted. */
final class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final OpenScanCodeActivity activity;

    ProtocolCheckListener(OpenScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.nextButton.setEnabled(isChecked);
    }
}
