/*
 * Builds its two parameters from BeanRequestCache when the request is sent, not when the bean is
 * made, so a PwdRequest and a WithdrawRequest must be cached under their REQUEST_ID keys before
 * then. The reply is parsed as WithdrawResponse.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.balance.datamodel.WithdrawResponse;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.Map;

/** Withdraws the cached WithdrawRequest's amount once the server has checked the cached pay password. */
public class VerifyPwdBean extends BaseBean {
    VerifyPwdBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BalanceBeanFactory.BEAN_ID_VERIFY_PWD;
    }

    @Override
    public String getUrl() {
        return "/balance/withdraw";
    }

    @Override
    public Class<?> getResponseClass() {
        return WithdrawResponse.class;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        BeanRequestCache cache = BeanRequestCache.getInstance();
        params.put("pay_pass", ((PwdRequest) cache.getBeanRequestFromCache(PwdRequest.REQUEST_ID)).mPayPass);
        // The amount is the cached WithdrawRequest text unchanged, so "100.50" goes out as
        // "100.50".
        params.put("amount", ((WithdrawRequest) cache.getBeanRequestFromCache(WithdrawRequest.REQUEST_ID)).mAmount);
    }
}
