package com.baidu.paysdk.datamodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * The user's pay info. The wallet server sends the user's fields and the card number encoded;
 * decrypt() turns them back into text.
 */
public class DirectPayContentResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;
    public User user;
    public Pay pay;

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        /** "1" when the user has a pay password. */
        public String has_mobile_pwd;

        public void decrypt() {
            has_mobile_pwd = decode(has_mobile_pwd);
        }
    }

    public static class Pay implements Serializable {
        private static final long serialVersionUID = 1L;
        public EasyPay easypay;
    }

    public static class EasyPay implements Serializable {
        private static final long serialVersionUID = 1L;
        /** The number of the user's default card; empty when there is none. */
        public String card_no;

        public void decrypt() {
            card_no = decode(card_no);
        }
    }

    static String decode(String text) {
        return TextUtils.isEmpty(text) ? text : new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Override
    public boolean checkResponseValidity() {
        return user != null && pay != null && pay.easypay != null;
    }

    @Override
    public void storeResponse(Context context) {
        PayDataCache.getInstance().setPayResponse(this);
    }
}
