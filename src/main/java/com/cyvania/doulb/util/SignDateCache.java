/*
 * Holds one process-wide list of signed-in date strings. setSignDates replaces the whole content
 * and clear() empties it.
 */
package com.cyvania.doulb.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 已签到日期（"yyyy-M-d"）的共享缓存，签到页写入，日历读取
 */
public class SignDateCache {

    private static SignDateCache instance;

    private final List<String> signDates = new ArrayList<String>();

    private SignDateCache() {}

    public static synchronized SignDateCache getInstance() {
        if (instance == null) {
            instance = new SignDateCache();
        }
        return instance;
    }

    public void setSignDates(List<String> dates) {
        signDates.clear();
        signDates.addAll(dates);
    }

    /**
     * Returns the cache's own list, not a copy, so callers see later replacements and any change
     * they make goes into the cache.
     */
    public List<String> getSignDates() {
        return signDates;
    }

    public void clear() {
        signDates.clear();
    }
}
