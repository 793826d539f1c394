package com.renrafen.lib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the base library's global registry: the app registers its screens under fixed
 * keys (e.g. "key_recover_activity") and library code looks them up to start them.
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private final Map<String, Class<?>> mConfig = new HashMap<>();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setGlobalConfig(String key, Class<?> value) {
        mConfig.put(key, value);
    }

    /** The class registered under key, or null. */
    public synchronized Class<?> getGlobalConfig(String key) {
        return mConfig.get(key);
    }
}
