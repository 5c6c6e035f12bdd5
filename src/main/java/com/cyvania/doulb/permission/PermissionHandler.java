/*
 * Abstract callback that collects the outcome of permission requests and reports them as one
 * decision. dispatchResult turns a PackageManager result code into a PermissionStatus, and
 * handleStatus removes that permission from the pending set and decides whether to fire.
 * onAllGranted and onPermissionDenied are always posted to the main looper rather than called
 * inline. The public entry points are synchronized on the handler object.
 */
package com.cyvania.doulb.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.cyvania.doulb.constant.PermissionStatus;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionHandler {

    private static final String tag = PermissionHandler.class.getSimpleName();

    /**
     * Every callback is posted through a new Handler on this looper, so it runs on the main thread
     * after handleStatus has returned and released the lock.
     */
    private Looper looper = Looper.getMainLooper();
    /**
     * Permissions still awaiting a result; a grant triggers onAllGranted only once this set is
     * empty.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);

    public abstract void onAllGranted();

    public abstract void onPermissionDenied(final String permission);

    @CallSuper
    public final synchronized boolean dispatchResult(@NonNull String permission, int result) {
        return result == PackageManager.PERMISSION_GRANTED ? handleStatus(permission, PermissionStatus.GRANTED)
                : handleStatus(permission, PermissionStatus.DENIED);
    }

    @CallSuper
    public final synchronized boolean handleStatus(@NonNull final String permission, PermissionStatus status) {
        // Removal comes first so the emptiness checks see the set without this permission. A
        // repeated or unknown name simply removes nothing.
        pendingPermissions.remove(permission);

        if (status == PermissionStatus.GRANTED) {
            if (!pendingPermissions.isEmpty()) {
                return false;
            }
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    onAllGranted();
                }
            });
            return true;
        } else if (status == PermissionStatus.DENIED) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    onPermissionDenied(permission);
                }
            });
            return true;
        } else if (status == PermissionStatus.NOT_FOUND) {
            // A false answer from onPermissionNotFound makes the missing permission count as a
            // denial.
            if (!onPermissionNotFound(permission)) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onPermissionDenied(permission);
                    }
                });
                return true;
            }

            // permission not found, but is not required anyway
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllGranted();
                    }
                });
                return true;
            }
        }

        // Reached for an optional missing permission while others are still pending, or for a
        // status not handled above.
        return false;
    }

    /**
     * The default logs the name and returns true, which treats a missing permission as not
     * required. Overrides returning false turn it into a denial. It is called while handleStatus
     * already holds the same lock, which Java monitors allow.
     */
    public synchronized boolean onPermissionNotFound(String permission) {
        Log.d(tag, "Permission not found: " + permission);
        return true;
    }

}
