package com.baidu.dxm.miniapp.ui;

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
}
