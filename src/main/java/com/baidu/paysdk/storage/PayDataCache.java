package com.baidu.paysdk.storage;

public final class PayDataCache {
    private static final PayDataCache instance = new PayDataCache();
    private boolean mPpHome;

    private PayDataCache() {
    }

    public static PayDataCache getInstance() {
        return instance;
    }

    public void setmPpHome(boolean ppHome) {
        mPpHome = ppHome;
    }
}
