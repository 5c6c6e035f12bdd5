/*
 * Shows the "本人保单" list screen, using the base one-list layout with a DDCGFragment as its content.
 */
package com.cyvania.doulb.ui.activity.mine;

import com.cyvania.doulb.ui.base.BaseListOneActivity;
import com.cyvania.doulb.ui.fragment.mydd.DDCGFragment;

public class MineDDActivity extends BaseListOneActivity {

	@Override
	public void initData() {
		title.setText("本人保单");
	}

	@Override
	protected void createFragment() {
		contentFragment = new DDCGFragment();
	}
}
