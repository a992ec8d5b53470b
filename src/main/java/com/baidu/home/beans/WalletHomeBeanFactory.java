/*
 * Creates the two home request beans from a single lazily made factory instance. Each created bean
 * is registered with BeanManager under the caller's tag.
 */
package com.baidu.home.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

public final class WalletHomeBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_HOME_CONFIG = 49153;
    public static final int BEAN_ID_WALLET_HOME = 49154;
    private static WalletHomeBeanFactory instance = null;

    private WalletHomeBeanFactory() {
    }

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized WalletHomeBeanFactory getInstance() {
        if (instance == null) {
            instance = new WalletHomeBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean getBean(Context ct, int type, String tag) {
        BaseBean ret = null;
        // Any other type matches no case and leaves ret null.
        switch (type) {
            case BEAN_ID_HOME_CONFIG:
                ret = new HomeConfigBean(ct);
                break;
            case BEAN_ID_WALLET_HOME:
                ret = new WalletHomeBean(ct);
                break;
        }
        // An unknown type returns null and registers nothing.
        if (ret != null) {
            BeanManager.getInstance().addBean(tag, ret);
        }
        return ret;
    }
}
