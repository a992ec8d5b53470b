/*
 * Builds the pay SDK's request beans by id and registers each one with the shared BeanManager
 * under the caller's tag, so the caller can later drop every bean it made in one call. A single
 * lazily created instance serves all callers.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

public final class PayBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_USER_INFO = 6;
    public static final int BEAN_ID_SET_PWD = 7;
    public static final int BEAN_ID_CHECK_PWD = 8;
    private static PayBeanFactory instance = null;

    private PayBeanFactory() {
    }

    public static synchronized PayBeanFactory getInstance() {
        if (instance == null) {
            instance = new PayBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean getBean(Context ct, int type, String tag) {
        BaseBean ret = null;
        // Ids 7 and 8 both build a PwdBean, which keeps the id to pick its URL; an unknown id
        // returns null and registers nothing.
        switch (type) {
            case BEAN_ID_USER_INFO:
                ret = new UserInfoBean(ct);
                break;
            case BEAN_ID_SET_PWD:
            case BEAN_ID_CHECK_PWD:
                ret = new PwdBean(ct, type);
                break;
        }
        if (ret != null) {
            BeanManager.getInstance().addBean(tag, ret);
        }
        return ret;
    }
}
