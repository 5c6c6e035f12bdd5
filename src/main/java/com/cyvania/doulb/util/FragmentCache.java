/*
 * Holds BaseFragment objects in a SparseArray keyed by int. release empties the current instance's
 * cache and then drops the static instance, while clear empties the cache and keeps the instance.
 */
package com.cyvania.doulb.util;

import android.util.SparseArray;

import com.cyvania.doulb.ui.base.BaseFragment;

/**
 * @ClassName: FragmentCache
 * @Description:fragment缓存
 */
public class FragmentCache {
    private static FragmentCache instance;

    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();

    public static void release() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }

    /**
     * @Title: clear  清除所有的fragment缓存
     * @return: void
     */
    public void clear() {
        fragments.clear();
    }
}
