/*
 * Holds one request per id in a process-wide map guarded by synchronized methods. Adding under an
 * id already present replaces the earlier request, and an unknown id reads back as null.
 */
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public final class BeanRequestCache {
    private static final BeanRequestCache instance = new BeanRequestCache();
    private final Map<String, BeanRequestBase> requests = new HashMap<String, BeanRequestBase>();

    private BeanRequestCache() {
    }

    public static BeanRequestCache getInstance() {
        return instance;
    }

    public synchronized void addBeanRequestToCache(String requestId, BeanRequestBase request) {
        requests.put(requestId, request);
    }

    public synchronized BeanRequestBase getBeanRequestFromCache(String requestId) {
        return requests.get(requestId);
    }
}
