/*
 * Connects the mini-app web bridge to native code and opens the mini-app screen. initHandler fills
 * BridgeCenter with handler objects keyed by the action-name string constants declared below, and
 * a volatile flag makes calls after the first completed registration skip that work. gotoMiniApp
 * separately builds an Intent for MiniAppMainActivity that carries the page URL and an integer
 * tag. The two entry points share no state with each other.
 */
package com.baidu.dxm.miniapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.apollon.NoProguard;
import com.baidu.dxm.miniapp.handler.safe.CanIUseHandler;
import com.baidu.dxm.miniapp.handler.ui.ActionSheetHandler;
import com.baidu.dxm.miniapp.handler.ui.CallNativeBackPressedHandler;
import com.baidu.dxm.miniapp.handler.ui.ClosePageHandler;
import com.baidu.dxm.miniapp.handler.ui.HideNavigationBarLoadingHandler;
import com.baidu.dxm.miniapp.handler.ui.LoadingHandler;
import com.baidu.dxm.miniapp.handler.ui.OpenInBrowserHandler;
import com.baidu.dxm.miniapp.handler.ui.OpenNewPageHandler;
import com.baidu.dxm.miniapp.handler.ui.RegisterEventHandler;
import com.baidu.dxm.miniapp.handler.ui.SetMenuHandler;
import com.baidu.dxm.miniapp.handler.ui.SetNavigationBarColorHandler;
import com.baidu.dxm.miniapp.handler.ui.SetNavigationBarTitleHandler;
import com.baidu.dxm.miniapp.handler.ui.ShowModalHandler;
import com.baidu.dxm.miniapp.handler.ui.ShowNavigationBarLoadingHandler;
import com.baidu.dxm.miniapp.handler.ui.ToastHandler;
import com.baidu.dxm.miniapp.handler.util.PostEventHandler;
import com.baidu.dxm.miniapp.handler.device.GetClipboardDataHandler;
import com.baidu.dxm.miniapp.handler.device.GetContactCountHandler;
import com.baidu.dxm.miniapp.handler.device.GetLocationHandler;
import com.baidu.dxm.miniapp.handler.device.GetNetworkTypeHandler;
import com.baidu.dxm.miniapp.handler.device.GetScreenBrightnessHandler;
import com.baidu.dxm.miniapp.handler.device.GetSystemInfoHandler;
import com.baidu.dxm.miniapp.handler.device.OnNetworkStatusChangeHandler;
import com.baidu.dxm.miniapp.handler.device.RecordVideoHandler;
import com.baidu.dxm.miniapp.handler.device.SelectContactHandler;
import com.baidu.dxm.miniapp.handler.device.SetClipboardDataHandler;
import com.baidu.dxm.miniapp.handler.device.SetKeepScreenOnHandler;
import com.baidu.dxm.miniapp.handler.device.SetScreenBrightnessHandler;
import com.baidu.dxm.miniapp.handler.device.ShareHandler;
import com.baidu.dxm.miniapp.handler.device.VibrateLongHandler;
import com.baidu.dxm.miniapp.handler.device.VibrateShortHandler;
import com.baidu.dxm.miniapp.handler.media.AudioHandler;
import com.baidu.dxm.miniapp.handler.media.PictureHandler;
import com.baidu.dxm.miniapp.ui.MiniAppMainActivity;
import com.baidu.dxm.miniapp.webcore.BridgeCenter;

/**
 * All members are static, so callers use the class directly and never need an instance.
 */
public class DXMMiniApp implements NoProguard {

	/**
	 * Becomes true only after a registerHandlers run returns; volatile so a thread that checks it
	 * outside the lock sees the write made by the thread that registered.
	 */
	private static volatile boolean initialized = false;
	/**
	 * After the flag is set, every later call returns at once without touching BridgeCenter, so
	 * calling this from several start-up paths is cheap.
	 */
	public static void initHandler(Context context) {
		if(!initialized) {
			synchronized (DXMMiniApp.class) {
				registerHandlers(context);
				// The flag is set after registration rather than before, so if a handler
				// constructor throws, the flag stays false and the next initHandler call runs
				// registration again.
				initialized = true;
			}
		}
	}

	/**
	 * Uses 0 as the integer tag, which differs from the one named tag value,
	 * MINI_APP_VAL_FROM_DOPAY (1).
	 */
	public static void gotoMiniApp(Context cx, String urlString) {
		gotoMiniApp(cx, urlString, 0);
	}

	/**
	 * Intent extra keys under which gotoMiniApp stores the URL and the integer tag; the receiving
	 * screen must read them under these same keys.
	 */
	public static final String MINI_APP_URL = "mini_app_url";
	public static final String MINI_APP_KEY_EXTRA = "intExtra";
	public static final int MINI_APP_VAL_FROM_DOPAY = 1;
	/**
	 * A null context, or a null or empty URL, returns silently without starting anything, so the
	 * caller gets no signal that nothing opened.
	 */
	public static void gotoMiniApp(Context cx, String urlString, int intExtra) {
		if(cx == null || TextUtils.isEmpty(urlString)) {
			return;
		}
		Intent i = new Intent(cx, MiniAppMainActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
		// context. For example, gotoMiniApp(getApplicationContext(), url) adds the flag, while a
		// call from an Activity starts the screen in that Activity's task.
		if(!(cx instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		i.putExtra(MINI_APP_URL, urlString);
		i.putExtra(MINI_APP_KEY_EXTRA, intExtra);
		cx.startActivity(i);
	}
	
	/**
	 * Each value is the action name a page sends through the bridge; registerHandlers uses these
	 * as keys, so changing a value changes the name pages must call.
	 */
	public static final String MINI_APP_NATIVE_HANDLER_CALL_NATIVE_BACK_PRESSED = "callNativeBackPressed";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_SET_CLIPBOARD_DATA = "setClipboardData";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_GET_CLIPBOARD_DATA = "getClipboardData";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_SET_SCREEN_BRIGHTNESS = "setScreenBrightness";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_GET_SCREEN_BRIGHTNESS = "getScreenBrightness";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_SET_KEEP_SCREEN_ON = "setKeepScreenOn";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_VIBRATE_LONG = "vibrateLong";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_VIBRATE_SHORT = "vibrateShort";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SHOW_TOAST = "showToast";
	public static final String MINI_APP_NATIVE_HANDLER_UI_HIDE_TOAST = "hideToast";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SHOW_LOADING = "showLoading";
	public static final String MINI_APP_NATIVE_HANDLER_UI_HIDE_LOADING = "hideLoading";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SHOW_MODAL = "showModal";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SHOW_ACTION_SHEET = "showActionSheet";
	public static final String MINI_APP_NATIVE_HANDLER_UI_NAVI_ON_BACK = "onBack";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SET_NAVIGATIONBAR_TITLE = "setNavigationBarTitle";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SHOW_NAVIGATIONBAR_LOADING = "showNavigationBarLoading";
	public static final String MINI_APP_NATIVE_HANDLER_UI_HIDE_NAVIGATIONBAR_LOADING = "hideNavigationBarLoading";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SET_MENU = "setMenu";
	public static final String MINI_APP_NATIVE_HANDLER_UI_SET_NAVIGATIONBAR_COLOR = "setNavigationBarColor";
	public static final String MINI_APP_NATIVE_HANDLER_UI_OPEN_NEW_PAGE = "openNewPage";
	public static final String MINI_APP_NATIVE_HANDLER_UI_CLOSE_PAGE = "closePage";
	public static final String MINI_APP_NATIVE_HANDLER_UI_OPEN_IN_BROWSER = "openInBrowser";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_GET_LOCATION = "getLocation";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_SHARE = "share";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_SELECT_CONTACT = "selectContact";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_GET_CONTACT_SIZE = "getContactSize";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_GET_SYSTEM_INFO = "getSystemInfo";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_GET_ALL_DEVICE_INFO = "getAllDeviceInfo";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_GET_NETWORK_TYPE = "getNetworkType";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_ON_NETWORK_STATUS_CHANGE = "onNetworkStatusChange";
	public static final String MINI_APP_NATIVE_HANDLER_DEVICE_RECORD_VIDEO = "recordVideo";
	public static final String MINI_APP_NATIVE_HANDLER_SCAN_CODE = "scanCode";
	public static final String MINI_APP_NATIVE_HANDLER_TAKE_PICTURE = "takePicture";
	public static final String MINI_APP_NATIVE_HANDLER_TAKE_CARD_PICTURE = "takeCardPicture";
	public static final String MINI_APP_NATIVE_HANDLER_SAFE_CANIUSE = "canIUse";
	public static final String MINI_APP_NATIVE_HANDLER_UTIL_POST_EVENT = "postEvent";
	public static final String MINI_APP_NATIVE_HANDLER_OPEN_VOICE = "openVoice";
	public static final String MINI_APP_NATIVE_HANDLER_STOP_VOICE = "stopVoice";
	public static final String MINI_APP_NATIVE_HANDLER_HOOK_BACK = "registerEvent";
	
	/**
	 * Pairs each action name with a handler object. Most names get a freshly constructed handler,
	 * so those objects share no instance state across names.
	 */
	private static void registerHandlers(Context cx) {
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_CALL_NATIVE_BACK_PRESSED, new CallNativeBackPressedHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_SET_CLIPBOARD_DATA, new SetClipboardDataHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_GET_CLIPBOARD_DATA, new GetClipboardDataHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_SET_SCREEN_BRIGHTNESS, new SetScreenBrightnessHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_GET_SCREEN_BRIGHTNESS, new GetScreenBrightnessHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_SET_KEEP_SCREEN_ON, new SetKeepScreenOnHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_VIBRATE_LONG, new VibrateLongHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_VIBRATE_SHORT, new VibrateShortHandler());
		// Show and hide toast are both registered to what ToastHandler.getInstance() returns
		// rather than to new objects, so that one returned object serves both names; the loading
		// pair below works the same way.
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SHOW_TOAST, ToastHandler.getInstance());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SHOW_LOADING, LoadingHandler.getInstance());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_HIDE_TOAST, ToastHandler.getInstance());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_HIDE_LOADING, LoadingHandler.getInstance());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SHOW_MODAL, new ShowModalHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SHOW_ACTION_SHEET, new ActionSheetHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_NAVI_ON_BACK, new ActionSheetHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SET_NAVIGATIONBAR_TITLE, new SetNavigationBarTitleHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SHOW_NAVIGATIONBAR_LOADING, new ShowNavigationBarLoadingHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_HIDE_NAVIGATIONBAR_LOADING, new HideNavigationBarLoadingHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SET_MENU, new SetMenuHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_SET_NAVIGATIONBAR_COLOR, new SetNavigationBarColorHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_OPEN_NEW_PAGE, new OpenNewPageHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_CLOSE_PAGE, new ClosePageHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UI_OPEN_IN_BROWSER, new OpenInBrowserHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_GET_LOCATION, new GetLocationHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_SHARE, new ShareHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_SELECT_CONTACT, new SelectContactHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_GET_CONTACT_SIZE, new GetContactCountHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_GET_SYSTEM_INFO, new GetSystemInfoHandler());
		// getSystemInfo and getAllDeviceInfo get separate GetSystemInfoHandler objects, so a page
		// gets the same kind of handling under either name.
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_GET_ALL_DEVICE_INFO, new GetSystemInfoHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_GET_NETWORK_TYPE, new GetNetworkTypeHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_ON_NETWORK_STATUS_CHANGE, new OnNetworkStatusChangeHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_DEVICE_RECORD_VIDEO, new RecordVideoHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_SAFE_CANIUSE, new CanIUseHandler());
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_UTIL_POST_EVENT, new PostEventHandler());
		// One AudioHandler class serves both voice actions; the constructor argument (Start or
		// End) fixes which action each instance performs.
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_OPEN_VOICE, new AudioHandler(AudioHandler.VoiceAction.Start));
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_STOP_VOICE, new AudioHandler(AudioHandler.VoiceAction.End));
		// PictureHandler is configured the same way, with NORMAL for takePicture and CARD for
		// takeCardPicture.
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_TAKE_PICTURE, new PictureHandler(PictureHandler.PictureType.NORMAL));
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_TAKE_CARD_PICTURE, new PictureHandler(PictureHandler.PictureType.CARD));
		BridgeCenter.registerHandler(MINI_APP_NATIVE_HANDLER_HOOK_BACK, new RegisterEventHandler());
	}
}
