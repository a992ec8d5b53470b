/*
 * Fetches the signed-in user's pay info; the reply is parsed as DirectPayContentResponse, whose
 * storeResponse puts it in PayDataCache.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.core.beans.BaseBean;

/** The signed-in user's pay info. */
public class UserInfoBean extends BaseBean {
    UserInfoBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_USER_INFO;
    }

    @Override
    public String getUrl() {
        return "/pay/userinfo";
    }

    @Override
    public Class<?> getResponseClass() {
        return DirectPayContentResponse.class;
    }
}
