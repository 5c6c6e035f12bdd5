/*
 * Requests Android runtime permissions for an activity and passes the results to registered
 * handlers. getInstance lazily builds one shared instance, whose constructor fills allPermissions
 * from the public fields of Manifest.permission by reflection. requestPermissions asks only on API
 * 23 and above, sometimes behind a snackbar. onRequestPermissionsResult takes the system's result
 * arrays, feeds them to each handler, drops handlers that were collected or whose dispatchResult
 * returns true, and clears the handled names from pendingPermissions.
 */
package com.cyvania.doulb.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.cyvania.doulb.R;
import com.cyvania.doulb.permission.PermissionHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionManager {
    private static final String TAG = PermissionManager.class.getSimpleName();

    private static PermissionManager sInstance = null;

    private final Set<String> pendingPermissions = new HashSet<>(1);
    private final Set<String> allPermissions = new HashSet<>(1);
    /**
     * Handlers are held through WeakReference, so a handler that has been garbage collected reads
     * as null and is dropped when the next result arrives.
     */
    private final List<WeakReference<PermissionHandler>> callbacks = new ArrayList<>(1);

    private PermissionManager(){
        loadSystemPermissions();
    }

    /**
     * Synchronized on the class so that two threads cannot both see null and each build an
     * instance.
     */
    public synchronized static PermissionManager getInstance(){
        if(sInstance == null){
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * field.get receives an empty string as its target, which static fields ignore. If access
     * fails, null is added to the set.
     */
    private synchronized void loadSystemPermissions(){
        Field[] fields = Manifest.permission.class.getFields();
        String name;
        for(Field field : fields){
            try{
                name = (String)field.get("");
            }catch(IllegalAccessException e){
                name = null;
                Log.e(TAG, "Could not access field", e);
            }
            allPermissions.add(name);
        }
    }


    public void requestPermissions(final FragmentActivity activity, final int requestCode, final String... permissions){
        // Does nothing for a null activity or below API 23, and does nothing when every permission
        // is already granted.
        if(activity == null || Build.VERSION.SDK_INT < 23){
            return;
        }
        // The first missing permission sends the whole permissions array once, with the given
        // requestCode.
        for (String permission : permissions) {
            boolean isGranted = (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            if (!isGranted) {
                // When a rationale should be shown, the request waits until the user taps the
                // snackbar action. Otherwise it is sent at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    SnackbarHelper.getInstance().show(activity,
                            activity.getString(R.string.prompt_permission),
                            Snackbar.LENGTH_INDEFINITE,
                            activity.getString(R.string.see),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                                }
                            });
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
                break;
            }
        }
    }

    /**
     * Only the first min(permissions.length, grantResults.length) pairs are used, so 3 names with
     * 2 results handle 2.
     */
    public synchronized void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults){
        PermissionHandler handler = null;
        int length = permissions.length;
        if (grantResults.length < length) {
            length = grantResults.length;
        }
        Iterator<WeakReference<PermissionHandler>> callbacksIterator = callbacks.iterator();
        while (callbacksIterator.hasNext()) {
            handler = callbacksIterator.next().get();
            // Each handler receives the pairs in order until dispatchResult returns true, then it
            // is removed through the iterator, which avoids ConcurrentModificationException. A
            // collected handler is removed on the first pass, but with zero results the inner loop
            // never runs and such handlers stay.
            for (int i = 0; i < length; ++i) {
                if (handler == null
                        || handler.dispatchResult(permissions[i], grantResults[i])) {
                    callbacksIterator.remove();
                    break;
                }
            }
        }
        // Each handled name leaves pendingPermissions whether it was granted or not.
        for (int i = 0; i < length; ++i) {
            pendingPermissions.remove(permissions[i]);
        }
    }

    /**
     * An empty array gives false, and any one non-granted result also gives false, so {0, -1} is
     * false.
     */
    public boolean allGranted(int[] grantResults){
        if(grantResults.length >= 1){
            for(int result : grantResults){
                if(result != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
