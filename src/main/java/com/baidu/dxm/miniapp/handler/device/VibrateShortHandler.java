/*
 * Reuses the permission and vibrate flow of VibrateLongHandler with a 15 ms duration.
 */
package com.baidu.dxm.miniapp.handler.device;

/**
 * 短振动(15ms)
 */
public class VibrateShortHandler extends VibrateLongHandler {

    public VibrateShortHandler() {
        super(15);
    }
}
