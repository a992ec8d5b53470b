package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.scancode.datamodel.OpenScanCodeResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

/** Opens paying by code with a card of the user; without a card the server picks one. */
public class OpenScanCodeBean extends BaseBean {
    private String cardNo;

    OpenScanCodeBean(Context context) {
        super(context);
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
    public int getBeanId() {
        return ScanCodeBeanFactory.BEAN_ID_OPEN_SCAN_CODE;
    }

    @Override
    public String getUrl() {
        return "/scancode/open";
    }

    @Override
    public Class<?> getResponseClass() {
        return OpenScanCodeResponse.class;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("card_no", cardNo);
    }
}
