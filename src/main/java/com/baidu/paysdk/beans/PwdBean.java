/*
 * Sends the pay password held in the request cache to the wallet server, to set it or to check it
 * depending on the id the factory passed in.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.Map;

/** Has the wallet server store or check the pay password of the cached PwdRequest. */
public class PwdBean extends BaseBean {
    private final int beanId;

    PwdBean(Context context, int beanId) {
        super(context);
        this.beanId = beanId;
    }

    @Override
    public int getBeanId() {
        return beanId;
    }

    @Override
    public String getUrl() {
        // Only id 8 checks; any other id, including 7, sets.
        return beanId == PayBeanFactory.BEAN_ID_CHECK_PWD ? "/pay/pwd/check" : "/pay/pwd/set";
    }

    @Override
    public Class<?> getResponseClass() {
        return null;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // The PwdRequest is read when the params are built, so a screen must cache it before
        // execBean runs.
        PwdRequest request = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PwdRequest.REQUEST_ID);
        params.put("pay_pass", request.mPayPass);
    }
}
