/*
 * Holds a static instance slot that clear() resets to null.
 */
package com.cyvania.doulb.util;

public class StateHolder {

    private static StateHolder instance;

    public static void clear() {
        if (instance != null) {
            instance = null;
        }
    }

}
