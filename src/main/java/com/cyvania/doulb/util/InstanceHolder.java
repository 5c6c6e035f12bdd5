/*
 * Holds a static instance slot that clear() sets back to null.
 */
package com.cyvania.doulb.util;

/**
 * 持有一个实例
 */
public class InstanceHolder {

    private static InstanceHolder instance;

    public static void clear() {
        if (instance != null) {
            instance = null;
        }
    }

}
