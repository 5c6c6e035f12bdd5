/*
 * Applies shared WebView settings and stores API replies on disk under a key built from the
 * request. applySettings picks the cache mode from the network state at the moment it is called.
 * readCache and writeCache use the same key scheme, so a reply written for a url and its
 * parameters is found again only with the identical pair.
 */
package com.cyvania.doulb.util;

import android.content.Context;
import android.webkit.WebSettings;

import org.json.JSONObject;

/**
 * WebView设置与接口返回数据的磁盘缓存
 */
public class WebSettingsHelper {

    private static WebSettingsHelper instance;

    private WebSettingsHelper() {}

    public static synchronized WebSettingsHelper getInstance() {
        if (instance == null) {
            instance = new WebSettingsHelper();
        }
        return instance;
    }

    /**
     * Pages run scripts and keep DOM storage; without a network they are shown from the WebView's
     * own cache.
     */
    public void applySettings(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The network is checked once, when the settings are applied; a later change of
        // connectivity does not switch the mode.
        settings.setCacheMode(NetworkHelper.getInstance().isNetworkConnected()
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * A missing or unreadable entry gives null.
     */
    public static JSONObject readCache(Context context, String url, String params) {
        return DiskCache.getInstance(context).getJson(cacheKey(url, params));
    }

    public static void writeCache(Context context, String url, String params, String data) {
        DiskCache.getInstance(context).writeString(cacheKey(url, params), data);
    }

    private static String cacheKey(String url, String params) {
        // For example, "/news" with "page=2" gives "/news?page=2"; a null params is joined as the
        // text "null".
        return url + "?" + params;
    }
}
