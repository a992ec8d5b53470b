/*
 * Serializable response bean whose public fields carry the more_card string, a pay-style object, a
 * pay code and a pay type. Its validity check always passes, and storing does nothing.
 */
package com.baidu.scancode.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

public class CreateScanCodeResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = -1138046574389292025L;
    public String more_card;
    public ScanCodePayStyleInfo pay;
    public String pay_code;
    public String pay_type;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context mContext) {
    }
}
