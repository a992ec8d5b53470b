/*
 * Builds the request for the first home layout. Each setter stores one section's fingerprint under
 * that section's name. addParams copies those pairs into the request, and the reply is parsed as
 * HomeCfgResponse. A section whose setter never ran is not sent. Calling a setter again replaces
 * that section's fingerprint. The constructor is package-private, so beans come from
 * WalletHomeBeanFactory under BEAN_ID_HOME_CONFIG.
 */
package com.baidu.home.beans;

import android.content.Context;

import com.baidu.home.datamodel.HomeCfgResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The first home layout. Each section the screen holds is sent with its fingerprint, named as
 * the section; the server leaves an unchanged section's data out.
 */
public class HomeConfigBean extends BaseBean {
    private final Map<String, String> fingerprints = new HashMap<String, String>();

    HomeConfigBean(Context context) {
        super(context);
    }

    public void setTopBannerFingerprint(String fingerprint) {
        fingerprints.put("topbanner", fingerprint);
    }

    public void setBottomBannerFingerprint(String fingerprint) {
        fingerprints.put("bottombanner", fingerprint);
    }

    public void setMyWalletFingerprint(String fingerprint) {
        fingerprints.put("mywallet", fingerprint);
    }

    public void setRecommendFingerprint(String fingerprint) {
        fingerprints.put("recommend", fingerprint);
    }

    public void setConfigOrderFingerprint(String fingerprint) {
        fingerprints.put("configorder", fingerprint);
    }

    @Override
    public int getBeanId() {
        return WalletHomeBeanFactory.BEAN_ID_HOME_CONFIG;
    }

    @Override
    public String getUrl() {
        return "/home/config";
    }

    @Override
    public Class<?> getResponseClass() {
        return HomeCfgResponse.class;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Adds only the fingerprints set so far, so the setters must run before the request is
        // sent.
        params.putAll(fingerprints);
    }
}
