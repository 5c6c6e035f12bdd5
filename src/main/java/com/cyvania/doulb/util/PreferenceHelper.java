package com.cyvania.doulb.util;

import android.content.SharedPreferences;

import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.File;

/**
 * SharedPreference工具
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;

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
     * Drops the singleton.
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
        // The file named by name and model is looked up on every call.
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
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
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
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
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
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
        SharedPreferences preferences = open(name, model, key);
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
        SharedPreferences preferences = open(name, model, key);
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
        SharedPreferences preferences = open(name, model, key);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * The named file, or "profile" when only that holds the key: the earlier helper kept every
     * value in the first file opened, which start-up made "profile".
     */
    private SharedPreferences open(String name, int model, String key) {
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(name, model);
        return preferences.contains(key) ? preferences
                : BaseApplication.getInstance().getSharedPreferences(File.FILE_NAME.getContent(), model);
    }
}
