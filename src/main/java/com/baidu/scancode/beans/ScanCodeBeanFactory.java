/*
 * Builds the pay code beans by id and registers each with BeanManager under the caller's tag, so a
 * screen can remove all of its beans in onDestroy. One lazily made instance, guarded by a
 * synchronized getter, serves all callers.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

public final class ScanCodeBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_OPEN_SCAN_CODE = 53249;
    public static final int BEAN_ID_CREATE_SCAN_CODE = 53250;
    private static ScanCodeBeanFactory instance = null;

    private ScanCodeBeanFactory() {
    }

    public static synchronized ScanCodeBeanFactory getInstance() {
        if (instance == null) {
            instance = new ScanCodeBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean getBean(Context ct, int type, String tag) {
        BaseBean ret = null;
        // An id other than the two pay code ids returns null and registers nothing, so callers
        // must pass one of them.
        switch (type) {
            case BEAN_ID_OPEN_SCAN_CODE:
                ret = new OpenScanCodeBean(ct);
                break;
            case BEAN_ID_CREATE_SCAN_CODE:
                ret = new CreateScanCodeBean(ct);
                break;
        }
        if (ret != null) {
            BeanManager.getInstance().addBean(tag, ret);
        }
        return ret;
    }
}
