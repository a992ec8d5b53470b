/*
 * Asks the wallet server for the carrier and the traffic card faces offered for one mobile number.
 * The number must be set with setMobile before the request runs, because addParams sends it as the
 * mobile param.
 */
package com.baidu.traffic.beans;

import android.content.Context;

import com.baidu.traffic.datamodel.MobileTrafficFaceResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

/** The traffic card faces offered for a mobile number. */
public class MobileTrafficFaceBean extends BaseBean {
    private String mobile;

    MobileTrafficFaceBean(Context context) {
        super(context);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int getBeanId() {
        return TrafficBeanFactory.BEAN_ID_MOBILE_TRAFFIC_FACE;
    }

    @Override
    public String getUrl() {
        return "/traffic/mobile/faces";
    }

    @Override
    public Class<?> getResponseClass() {
        return MobileTrafficFaceResponse.class;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("mobile", mobile);
    }
}
