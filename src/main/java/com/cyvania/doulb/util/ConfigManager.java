package com.cyvania.doulb.util;

/**
 * 应用配置的管理器
 */
public class ConfigManager {

    private static ConfigManager instance;

    private ConfigManager() {}

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Drops the instance, like the other helpers the application resets.
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Called once from Application.onCreate. The app keeps no configuration of its own beyond
     * what each helper reads on first use, so there is nothing to load here.
     */
    public void init() {
    }
}
