/*
 * Lets an object be closed through one parameterless close method.
 */
package com.cyvania.doulb.ui.listener;

public interface Closeable {
    void close();
}
