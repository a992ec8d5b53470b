/*
 * Asks the wallet server for a fresh pay code; ShowCodeActivity gets it through
 * ScanCodeBeanFactory and reads the reply as CreateScanCodeResponse.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.scancode.datamodel.CreateScanCodeResponse;
import com.baidu.wallet.core.beans.BaseBean;

/** A fresh pay code for the signed-in user. */
public class CreateScanCodeBean extends BaseBean {
    /**
     * Package-private, so code outside this package gets it only through ScanCodeBeanFactory,
     * which also registers it.
     */
    CreateScanCodeBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return ScanCodeBeanFactory.BEAN_ID_CREATE_SCAN_CODE;
    }

    @Override
    public String getUrl() {
        return "/scancode/create";
    }

    @Override
    public Class<?> getResponseClass() {
        return CreateScanCodeResponse.class;
    }
}
