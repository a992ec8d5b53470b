package com.baidu.wallet.core.beans;

/**
 * A request that one screen leaves for the bean of another, kept in BeanRequestCache.
 */
public abstract class BeanRequestBase {
    public abstract String getRequestId();
}
