/*
 * Fills in the four-tab reward screen that BaseListFourActivity lays out. It sets the title and
 * the four tab labels, shows a right-hand link that opens the reward rules, and supplies the four
 * reward fragments in tab order.
 */
package com.cyvania.doulb.ui.activity.mine;

import android.content.Intent;
import android.view.View;

import com.cyvania.doulb.R;
import com.cyvania.doulb.ui.activity.AwardRuleActivity;
import com.cyvania.doulb.ui.base.BaseListFourActivity;
import com.cyvania.doulb.ui.fragment.myreward.RewardCommercialFragment;
import com.cyvania.doulb.ui.fragment.myreward.RewardPlatformFragment;
import com.cyvania.doulb.ui.fragment.myreward.RewardSchoolFragment;
import com.cyvania.doulb.ui.fragment.myreward.RewardTaskFragment;

public class MineRewardActivity extends BaseListFourActivity {

    @Override
    public void initTitles() {

        this.titleView.setText("我的奖励");

        //奖励规则
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("奖励规则");
        // Opens AwardRuleActivity. The call to overridePendingTransition comes right after
        // startActivity, so the slide animation applies to this transition.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineRewardActivity.this, AwardRuleActivity.class);
                startActivity(intent);
                //切换效果
                MineRewardActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        });

        // The tab labels correspond by position to the fragments added in addFragments.
        tabView1.setText("商品平台");
        tabView2.setText("平台奖励");
        tabView3.setText("门派奖励");
        tabView4.setText("任务奖励");
    }

    @Override
    protected void addFragments() {

        // The order here is the tab order the labels in initTitles follow.
        fragments.add(new RewardCommercialFragment());
        fragments.add(new RewardPlatformFragment());
        fragments.add(new RewardSchoolFragment());
        fragments.add(new RewardTaskFragment());
    }

}
