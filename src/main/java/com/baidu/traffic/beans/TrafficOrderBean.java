package com.baidu.traffic.beans;

import android.content.Context;

import com.baidu.traffic.datamodel.TrafficOrderResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

/** Orders a traffic card face for a mobile number, with the caller's charge params. */
public class TrafficOrderBean extends BaseBean {
    private Map chargeParams;

    TrafficOrderBean(Context context) {
        super(context);
    }

    public void setParams(Map params) {
        chargeParams = params;
    }

    @Override
    public int getBeanId() {
        return TrafficBeanFactory.BEAN_ID_TRAFFIC_GET_ORDER;
    }

    @Override
    public String getUrl() {
        return "/traffic/order";
    }

    @Override
    public Class<?> getResponseClass() {
        return TrafficOrderResponse.class;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        for (Object key : chargeParams.keySet()) {
            // the token goes as the login's token, not among the order's fields
            if (!"tokenValue".equals(key)) {
                params.put(String.valueOf(key), String.valueOf(chargeParams.get(key)));
            }
        }
    }
}
