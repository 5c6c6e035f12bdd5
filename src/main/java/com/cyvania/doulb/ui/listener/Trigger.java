package com.cyvania.doulb.ui.listener;

/**
 * A parameterless action. LockCallback receives one together with the row position.
 */
public interface Trigger {
    void run();
}
