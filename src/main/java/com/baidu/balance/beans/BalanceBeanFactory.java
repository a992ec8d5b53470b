package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * Lazily created singleton that turns a bean id into a new balance request bean and registers it
 * with BeanManager under the caller's tag; only ids 3 and 5 are known.
 */
public final class BalanceBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_VERIFY_PWD = 3;
    public static final int BEAN_ID_BAIZHUANFEN_CORE_INFO = 5;
    private static BalanceBeanFactory instance = null;

    private BalanceBeanFactory() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BalanceBeanFactory getInstance() {
        if (instance == null) {
            instance = new BalanceBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean getBean(Context ct, int type, String tag) {
        BaseBean ret = null;
        switch (type) {
            case BEAN_ID_VERIFY_PWD:
                ret = new VerifyPwdBean(ct);
                break;
            case BEAN_ID_BAIZHUANFEN_CORE_INFO:
                ret = new BaizhuanfenCoreInfoBean(ct);
                break;
        }
        // Any other id yields null and registers nothing, so callers must check for null.
        if (ret != null) {
            BeanManager.getInstance().addBean(tag, ret);
        }
        return ret;
    }
}
