package com.baidu.paysdk.storage;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;

/** The user's pay info while the SDK runs. */
public final class PayDataCache {
    private static final PayDataCache instance = new PayDataCache();
    private DirectPayContentResponse mPayResponse;
    private boolean mPpHome;

    private PayDataCache() {
    }

    public static PayDataCache getInstance() {
        return instance;
    }

    public DirectPayContentResponse getPayResponse() {
        return mPayResponse;
    }

    public void setPayResponse(DirectPayContentResponse response) {
        mPayResponse = response;
    }

    public boolean hasMobilePwd() {
        return mPayResponse != null && mPayResponse.user != null && "1".equals(mPayResponse.user.has_mobile_pwd);
    }

    /** Whether the flow was opened from the wallet home page. */
    public void setmPpHome(boolean ppHome) {
        mPpHome = ppHome;
    }
}
