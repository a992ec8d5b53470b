/*
 * Reply to the open pay code request: it carries no fields, is always accepted as valid and stores
 * nothing.
 */
package com.baidu.scancode.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

/** The wallet server opened paying by code. */
public class OpenScanCodeResponse implements IBeanResponse {
    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
