/*
 * Keeps a process-wide table of page-callable handlers by name. A concurrent map lets handlers be
 * registered and looked up from different threads. A later registration replaces an earlier one,
 * and an unknown name yields null.
 */
package com.baidu.dxm.miniapp.webcore;

import com.baidu.dxm.miniapp.core.MiniAppHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers a page can call, by name.
 */
public class BridgeCenter {
    private static final Map<String, MiniAppHandler> handlers = new ConcurrentHashMap<String, MiniAppHandler>();

    public static void registerHandler(String name, MiniAppHandler handler) {
        handlers.put(name, handler);
    }

    public static MiniAppHandler getHandler(String name) {
        return handlers.get(name);
    }
}
