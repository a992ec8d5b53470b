package com.baidu.balance.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;
import java.math.BigDecimal;

/** A withdrawal from the balance, in yuan, that the step before the password check leaves in the cache. */
public class WithdrawRequest extends BeanRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String REQUEST_ID = "request_id_withdraw";
    public String mAmount;

    /** The amount is a number above zero. */
    public boolean checkRequestValidity() {
        try {
            return new BigDecimal(mAmount.trim()).signum() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public String getRequestId() {
        return REQUEST_ID;
    }
}
