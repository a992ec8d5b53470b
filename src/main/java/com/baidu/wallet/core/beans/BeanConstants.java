/*
 * Holds process-wide flags and works out the wallet server address that bean requests are posted
 * to.
 */
package com.baidu.wallet.core.beans;

public final class BeanConstants {
    public static boolean isBalancePlugin = false;
    public static boolean isScanCodePlugin = false;
    public static boolean IS_WALLET_PLUGIN = false;
    public static boolean mHasHomePage = false;

    /** System property that points the SDK at a wallet server. */
    public static final String WALLET_SERVER_PROPERTY = "wallet.server";
    private static final String WALLET_SERVER_DEFAULT = "http://localhost:8080";

    private BeanConstants() {
    }

    public static String getWalletServer() {
        // Read on every call, so a changed property applies to the next request. When the property
        // is unset, the local default is used.
        return System.getProperty(WALLET_SERVER_PROPERTY, WALLET_SERVER_DEFAULT);
    }
}
