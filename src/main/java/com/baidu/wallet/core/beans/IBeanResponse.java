package com.baidu.wallet.core.beans;

import android.content.Context;

/**
 * A reply of the wallet server, mapped from the JSON content of a bean request.
 */
public interface IBeanResponse {
    boolean checkResponseValidity();

    void storeResponse(Context context);
}
