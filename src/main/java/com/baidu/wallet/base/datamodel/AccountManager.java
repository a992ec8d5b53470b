package com.baidu.wallet.base.datamodel;

import android.content.Context;

/**
 * Holds the login the SDK is handed by its host (sign-in itself is the host's); bean requests
 * carry its token. The login lives as long as the process.
 */
public final class AccountManager {
    public static final int LOGIN_TYPE_BDUSS = 0;
    public static final int LOGIN_TYPE_TOKEN = 1;
    private static final AccountManager instance = new AccountManager();
    private int loginType;
    private String loginToken;

    private AccountManager() {
    }

    /** The context is not needed while the login is held in memory. */
    public static AccountManager getInstance(Context context) {
        return instance;
    }

    public synchronized void saveBduss(String bduss) {
        saveBdussOrToken(LOGIN_TYPE_BDUSS, bduss);
    }

    public synchronized void saveBdussOrToken(int type, String token) {
        loginType = type;
        loginToken = token;
    }

    public synchronized int getLoginType() {
        return loginType;
    }

    public synchronized String getLoginToken() {
        return loginToken;
    }

    public synchronized void logout() {
        loginToken = null;
    }
}
