package com.baidu.dxm.miniapp.ui;

import android.content.DialogInterface;

import com.baidu.dxm.miniapp.webcore.CallBackFunction;

import org.json.JSONObject;

/**
 * The screen that shows a mini-app page, as the bridge handlers see it.
 */
public interface IMiniAppView {
    /** Keeps the page's listener for an event such as "back"; a later one replaces it. */
    void registerEvent(String event, CallBackFunction listener);

    /** Hands the event and its data to the page's listener; false when none listens. */
    boolean postEvent(String event, JSONObject data);

    /** The page's own title bar: its title. */
    void setNavigationBarTitle(String title);

    /** Its background and text colours. */
    void setNavigationBarColor(int color, int textColor);

    /** Shows or hides the loading sign in it. */
    void setNavigationBarLoading(boolean show);

    /** The page's menu items, listed when its menu button is pressed; none hides the button. */
    void setMenu(String[] menus, DialogInterface.OnClickListener listener);
}
