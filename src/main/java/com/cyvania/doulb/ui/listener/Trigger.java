package com.cyvania.doulb.ui.listener;

/**
 * A parameterless action. LockCallback receives one together with the caller's id.
 */
public interface Trigger {
    void run();
}
