package com.baidu.paysdk.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

/** The pay password a screen leaves for the bean that sends it. */
public class PwdRequest extends BeanRequestBase {
    public static final String REQUEST_ID = "request_id_pwd";
    public int mRequestType;
    public String mPayPass;

    @Override
    public String getRequestId() {
        return REQUEST_ID;
    }
}
