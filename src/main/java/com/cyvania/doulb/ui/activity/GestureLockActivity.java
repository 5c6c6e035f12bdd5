/*
 * Sets up the gesture lock screen, with the handling of patterns living in
 * LogicGestureLockActivity. onCreate sets the layout, binds the message text, the pattern view and
 * its thumbnail, then restores the member info and wires the pattern view to a LockHandler with
 * feedback and result mode on, allowing five attempts. The member info comes from the application
 * when available and from the saved state otherwise.
 */
package com.cyvania.doulb.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.Temp;
import com.cyvania.doulb.ui.activity.logic.LogicGestureLockActivity;
import com.cyvania.doulb.ui.lock.LockPatternThumbnailView;
import com.cyvania.doulb.ui.lock.LockPatternView;

@SuppressWarnings("ALL")
public class GestureLockActivity extends LogicGestureLockActivity {

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // Created before setHandler below, which hands it to the pattern view.
        lockHandler = new LockHandler(this);

        restoreData(savedInstanceState);
        loadSavedFlags();
        lockPatternView.setHandler(lockHandler);
        lockPatternView.setEnabled(true);
        lockPatternView.setTactileFeedbackEnabled(true);
        lockPatternView.setResultMode(true);
        lockPatternView.invalidate();
        // The attempt counter starts at 5 every time initBundle runs, which is on each create,
        // including recreation.
        remainingAttempts = 5;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // The application value takes priority; the saved bundle is used only when that is null
        // and a saved state exists, otherwise memberInfo stays null.
        memberInfo = BaseApplication.getInstance().getMemberInfo();
        if (memberInfo == null && savedInstanceState != null) {
            memberInfo = savedInstanceState.getParcelable(Temp.MEMBER_INFO.getContent());
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        // Saves member info under the same key that restoreData reads.
        outState.putParcelable(Temp.MEMBER_INFO.getContent(), memberInfo);
    }

    @Override
    protected void initExtras() {
        messageText = (TextView) findViewById(R.id.tvThumb);
        lockPatternView = (LockPatternView) findViewById(R.id.lpvLock);
        lockThumbnail = (LockPatternThumbnailView) findViewById(R.id.lpvLockThumbnail);
    }

    @Override
    protected void initOthers() {
    }

    @Override
    protected void onResumeHook() {
    }

    @Override
    protected void onPermissionsGranted() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before initExtras finds the views, and
        // initBundle uses lockPatternView bound there.
        setContentView(R.layout.activity_gesture_lock);
        initExtras();
        initBundle(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With needPractice set, back moves the whole task to the background; super is still
            // called, so the default back handling runs as well.
            if (needPractice) {
                moveTaskToBack(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
