/*
 * Writes info lines always and debug lines only when MiniAppConstants.DEBUG is set, both under
 * MiniAppConstants.TAG.
 */
package com.baidu.dxm.miniapp.util;

import android.util.Log;

import com.baidu.dxm.miniapp.MiniAppConstants;

public final class Logger {
	private Logger() {
	}

	public static void info(String msg) {
		Log.i(MiniAppConstants.TAG, msg);
	}

	public static void debug(String msg) {
		if (MiniAppConstants.DEBUG) {
			Log.d(MiniAppConstants.TAG, msg);
		}
	}
}
