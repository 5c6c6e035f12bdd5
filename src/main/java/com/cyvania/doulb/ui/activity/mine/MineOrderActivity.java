package com.cyvania.doulb.ui.activity.mine;

import com.cyvania.doulb.ui.base.BaseListFourActivity;
import com.cyvania.doulb.ui.fragment.myorder.OrderAllFragment;
import com.cyvania.doulb.ui.fragment.myorder.OrderCGDFragment;
import com.cyvania.doulb.ui.fragment.myorder.OrderYTDFragment;
import com.cyvania.doulb.ui.fragment.myorder.OrderZCTBFragment;

/**
 * Four-tab order list. Fragments are added in the same order as the tab labels set in initTitles:
 * all, success, failure, processing.
 */
public class MineOrderActivity extends BaseListFourActivity {

	@Override
	protected void addFragments() {
		fragments.add(new OrderAllFragment());
		fragments.add(new OrderCGDFragment());
		fragments.add(new OrderYTDFragment());
		fragments.add(new OrderZCTBFragment());
	}

	@Override
	public void initTitles(){
		titleView.setText("我的推广");
		tabView1.setText("全部");
		tabView2.setText("成功");
		tabView3.setText("失败");
		tabView4.setText("处理中");
	}
	
}
