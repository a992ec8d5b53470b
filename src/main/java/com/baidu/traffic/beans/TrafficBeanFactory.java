/*
 * Lazy singleton that builds traffic beans by numeric id and registers each bean it creates with
 * BeanManager under the caller's tag.
 */
package com.baidu.traffic.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

public final class TrafficBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_MOBILE_DEFAULT_TRAFFIC_FACE = 49411;
    public static final int BEAN_ID_MOBILE_TRAFFIC_FACE = 49410;
    public static final int BEAN_ID_TRAFFIC_GET_ORDER = 49409;
    private static TrafficBeanFactory instance = null;

    private TrafficBeanFactory() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized TrafficBeanFactory getInstance() {
        if (instance == null) {
            instance = new TrafficBeanFactory();
        }
        return instance;
    }

    /**
     * Only the order id 49409 and the traffic-face id 49410 produce a bean. Any other id returns
     * null and registers nothing, so callers that cast the result must pass one of those two ids.
     */
    public BaseBean getBean(Context ct, int type, String tag) {
        BaseBean ret = null;
        switch (type) {
            case BEAN_ID_TRAFFIC_GET_ORDER /* 49409 */:
                ret = new TrafficOrderBean(ct);
                break;
            case BEAN_ID_MOBILE_TRAFFIC_FACE /* 49410 */:
                ret = new MobileTrafficFaceBean(ct);
                break;
        }
        if (ret != null) {
            BeanManager.getInstance().addBean(tag, ret);
        }
        return ret;
    }
}
