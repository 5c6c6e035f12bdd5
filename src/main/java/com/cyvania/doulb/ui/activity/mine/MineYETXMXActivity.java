/*
 * Supplies the title, the three tab labels and the three fragments for the balance-detail screen
 * that BaseListThreeActivity lays out.
 */
package com.cyvania.doulb.ui.activity.mine;

import com.cyvania.doulb.ui.base.BaseListThreeActivity;
import com.cyvania.doulb.ui.fragment.mybalance.BalanceAllFragment;
import com.cyvania.doulb.ui.fragment.mybalance.BalanceRateFragment;
import com.cyvania.doulb.ui.fragment.mybalance.BalanceRecordFragment;

public class MineYETXMXActivity extends BaseListThreeActivity {

    @Override
    public void initTitles() {

        title.setText("余额明细");
        tabOne.setText("全部明细");
        tabTwo.setText("入账明细");
        tabThree.setText("出账明细");
    }

    @Override
    protected void createFragments() {
        // The fragments are added in the same order as the three tab labels set in initTitles.
        fragments.add(new BalanceAllFragment());
        fragments.add(new BalanceRecordFragment());
        fragments.add(new BalanceRateFragment());
    }

}
