package com.cyvania.doulb.ui.activity.mements;

import com.cyvania.doulb.ui.base.BaseListThreeActivity;
import com.cyvania.doulb.ui.fragment.mytask.TaskBasicFragment;
import com.cyvania.doulb.ui.fragment.mytask.TaskDayFragment;
import com.cyvania.doulb.ui.fragment.mytask.TaskMonthFragment;

public class MementsTaskActivity extends BaseListThreeActivity {
	@Override
	public void initTitles() {
		title.setText("任务");
		tabOne.setText("基本任务");
		tabTwo.setText("每日任务");
		tabThree.setText("每月任务");
	}

	@Override
	protected void createFragments() {
		// Add order should match the labels set in initTitles: basic, daily, then monthly tasks.
		fragments.add(new TaskBasicFragment());
		fragments.add(new TaskDayFragment());
		fragments.add(new TaskMonthFragment());
	}

}
