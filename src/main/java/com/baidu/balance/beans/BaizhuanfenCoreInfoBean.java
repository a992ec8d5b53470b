/*
 * Requests one page of points records: a caller sets the start index, BaseBean calls addParams
 * while building the request, and the reply is parsed as BaizhuanfenCoreInfoResponse. The
 * package-private constructor leaves creation to BalanceBeanFactory.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.balance.datamodel.BaizhuanfenCoreInfoResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

/** One page of the user's points records, starting at a record index. */
public class BaizhuanfenCoreInfoBean extends BaseBean {
    /**
     * Stays 0, the first record, until setStartIndex is called.
     */
    private int startIndex;

    BaizhuanfenCoreInfoBean(Context context) {
        super(context);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public int getBeanId() {
        return BalanceBeanFactory.BEAN_ID_BAIZHUANFEN_CORE_INFO;
    }

    @Override
    public String getUrl() {
        return "/balance/baizhuanfen/coreinfo";
    }

    @Override
    public Class<?> getResponseClass() {
        return BaizhuanfenCoreInfoResponse.class;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("start", String.valueOf(startIndex));
    }
}
