/*
 * Pairs each prebuilt page view with the question at the same index, filling in the question text
 * and the four option labels when ViewPager asks for a page. The adapter itself listens to every
 * page's radio group, and each choice is saved through PreferenceHelper as a number from 1 to 4.
 * The key for that save comes from the position field, which only setPosition changes, so the
 * caller must update it whenever the visible page changes or the answer is filed under the wrong
 * question.
 */
package com.cyvania.doulb.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.Question;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PreferenceHelper;

import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter implements RadioGroup.OnCheckedChangeListener {

    private List<View> pageViews;
    private List<Question> questions;
    private Question currentQuestion;
    /**
     * Index used as the storage key for answers; instantiateItem does not touch it because its own
     * parameter shadows this field.
     */
    private int position;

    public QuestionPagerAdapter(List<View> pageViews, List<Question> questions) {
        this.pageViews = pageViews;
        this.questions = questions;
    }
    public void setPosition(int position){
        this.position = position;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added; the views are kept in pageViews and reused,
        // never recreated.
        container.removeView(pageViews.get(position));

    }

    @Override
    public int getCount() {
        // The count comes from pageViews alone, so questions needs at least as many entries or
        // questions.get throws IndexOutOfBoundsException.
        return pageViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // Overwritten on every instantiation, and ViewPager builds neighbouring pages ahead of
        // time, so this holds the last page built, not necessarily the visible one.
        currentQuestion = questions.get(position);
        Logger.log("question: ---"+currentQuestion);
        ((TextView)view.findViewById(R.id.tv1)).setText(currentQuestion.getQuestionContent());
        RadioGroup rg = (RadioGroup)view.findViewById(R.id.rg);

        // All pages share this one listener, so onCheckedChanged cannot tell which page fired and
        // relies on the position field instead.
        rg.setOnCheckedChangeListener(this);
        ((RadioButton)view.findViewById(R.id.rb1)).setText(currentQuestion.getOptionA());
        ((RadioButton)view.findViewById(R.id.rb2)).setText(currentQuestion.getOptionB());
        ((RadioButton)view.findViewById(R.id.rb3)).setText(currentQuestion.getOptionC());
        ((RadioButton)view.findViewById(R.id.rb4)).setText(currentQuestion.getOptionD());

        container.addView(view, 0);//添加页卡
        // The view itself is the page key, which is why isViewFromObject can compare by identity.
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.logWarn("---->","      "+position);
        // Only the group with id rg is handled; any other group's changes are ignored.
        switch (group.getId()){
            case R.id.rg:

                // 记录当前题目所选的选项（1-4）
                switch (checkedId){
                    case R.id.rb1:
                        Log.i("---->","A");

                        // The option becomes its number, keyed by position as text; for example
                        // position 2 with rb3 checked stores value 3 under key "2". The
                        // "questions" and 0 arguments are passed unchanged each time.
                        PreferenceHelper.getInstance().putInt("questions",0,String.valueOf(position),1);
                        break;
                    case R.id.rb2:
                        Log.i("---->","B");
                        PreferenceHelper.getInstance().putInt("questions",0,String.valueOf(position),2);
                        break;
                    case R.id.rb3:
                        Log.i("---->","C");
                        PreferenceHelper.getInstance().putInt("questions",0,String.valueOf(position),3);
                        break;
                    case R.id.rb4:
                        Log.i("---->","D");
                        PreferenceHelper.getInstance().putInt("questions",0,String.valueOf(position),4);

                        break;
                    // A cleared group (checkedId -1) or an unknown id stores nothing, so any
                    // earlier answer stays in place.
                    default:
                }
                break;
        }
    }


}
