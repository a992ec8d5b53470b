/*
 * Shared log tag, plus a mutable channel ID and debug switch.
 */
package com.baidu.dxm.miniapp;

public class MiniAppConstants {
	public static final String TAG = "MiniAppTAG";
	public static String CHANNEL_ID = "";
	public static boolean DEBUG = true;
}
