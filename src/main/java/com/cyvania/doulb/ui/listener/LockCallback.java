package com.cyvania.doulb.ui.listener;

/**
 * Callback receiving a trigger together with an id and a position change.
 */
public interface LockCallback {
    /**
     * @param callerTrigger the trigger passed to the callback
     * @param callerLockId the id of the caller
     * @param deltaX the change in x position
     * @param deltaY the change in y position
     */
    void onLockDrawn(Trigger callerTrigger, int callerLockId, int deltaX, int deltaY);

}
