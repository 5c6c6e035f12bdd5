/*
 * Sets the title text and creates a FriendPupilFragment as the contentFragment used by
 * BaseListOneActivity.
 */
package com.cyvania.doulb.ui.activity.mements;

import com.cyvania.doulb.ui.base.BaseListOneActivity;
import com.cyvania.doulb.ui.fragment.myfriend.FriendPupilFragment;

/**
 * 我的徒弟
 */

public class MementsMyPupilActivity extends BaseListOneActivity {

    @Override
    public void initData() {
        title.setText("我的徒弟");
    }

    @Override
    protected void createFragment() {
        contentFragment=new FriendPupilFragment();
    }

}
