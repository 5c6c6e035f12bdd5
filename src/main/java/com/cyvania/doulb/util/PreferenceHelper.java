package com.cyvania.doulb.util;

import android.content.SharedPreferences;

import com.cyvania.doulb.base.BaseApplication;

/**
 * SharedPreference工具
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;

    private SharedPreferences preferences;

    private PreferenceHelper() {}

    /**
     * Lazily created. Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * Drops the singleton. The next getInstance starts with no preferences file opened.
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 保存int型数据
     * @param name SharedPreferences文件名
     * @param model 保存方式
     * @param key 保存的key
     * @param value 保存的值
     */
    public void putInt(String name, int model, String key, int value) {
        // The file is opened on the first call only. Later name and model arguments are ignored
        // until reset.
        if (preferences == null) {
            preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
        }
        // apply commits asynchronously, but reads through the same preferences see the value right
        // away.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * 保存字符串
     * @param name SharedPreferences文件名
     * @param model 保存方式
     * @param key 保存key
     * @param value 保存值
     */
    public void putString(String name, int model, String key, String value) {
        if (preferences == null) {
            preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
        }
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 保存布尔型数据
     * @param name SharedPreferences文件名
     * @param model 保存方式
     * @param key 保存key
     * @param value 保存值
     */
    public void putBoolean(String name, int model, String key, boolean value) {
        if (preferences == null) {
            preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取int型数据
     * @param name SharedPreferences文件名
     * @param model 保存方式
     * @param key 保存key
     * @param defValue 默认值
     */
    public int getInt(String name, int model, String key, int defValue) {
        if (preferences == null) {
            preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
        }
        // defValue is returned only when the key is absent. A key stored with another type throws
        // ClassCastException.
        return preferences.getInt(key, defValue);
    }

    /**
     * 获取字符串值
     * @param name SharedPreferences文件名
     * @param model 保存方式
     * @param key 保存key
     * @param defValue 默认值
     */
    public String getString(String name, int model, String key, String defValue) {
        if (preferences == null) {
            preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
        }
        return preferences.getString(key, defValue);
    }

    /**
     * 获取布尔型数据
     * @param name SharedPreferences文件名
     * @param model 保存方式
     * @param key 保存key
     * @param defValue 默认值
     */
    public boolean getBoolean(String name, int model, String key, boolean defValue) {
        if (preferences == null) {
            preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
        }
        return preferences.getBoolean(key, defValue);
    }
}
