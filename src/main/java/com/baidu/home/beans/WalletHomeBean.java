/*
 * Builds the request for the grouped home layout, in the same way as the first layout's bean. Each
 * setter stores a fingerprint under the section names paycode, banner, assets and sdk_life.
 * addParams sends only the fingerprints that were set. The reply is parsed as HomeCfgResponseNew.
 * The factory creates this bean for BEAN_ID_WALLET_HOME.
 */
package com.baidu.home.beans;

import android.content.Context;

import com.baidu.home.datamodel.HomeCfgResponseNew;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The grouped home layout. Each section is sent with its fingerprint, named as the section; the
 * server leaves an unchanged section's data out.
 */
public class WalletHomeBean extends BaseBean {
    private final Map<String, String> fingerprints = new HashMap<String, String>();

    WalletHomeBean(Context context) {
        super(context);
    }

    public void setPaycodeFingerprint(String fingerprint) {
        fingerprints.put("paycode", fingerprint);
    }

    public void setBannerFingerprint(String fingerprint) {
        fingerprints.put("banner", fingerprint);
    }

    public void setAssetsFingerprint(String fingerprint) {
        fingerprints.put("assets", fingerprint);
    }

    public void setSdkLifeFingerprint(String fingerprint) {
        fingerprints.put("sdk_life", fingerprint);
    }

    @Override
    public int getBeanId() {
        return WalletHomeBeanFactory.BEAN_ID_WALLET_HOME;
    }

    @Override
    public String getUrl() {
        return "/home/config/new";
    }

    @Override
    public Class<?> getResponseClass() {
        return HomeCfgResponseNew.class;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Adds only the fingerprints set so far, so the setters must run before the request is
        // sent.
        params.putAll(fingerprints);
    }
}
