package com.baidu.dxm.miniapp.ui;

/**
 * The screen that shows a mini-app page, as the bridge handlers see it.
 */
public interface IMiniAppView {
}
