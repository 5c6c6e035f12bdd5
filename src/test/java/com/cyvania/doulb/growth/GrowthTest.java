/*
 * Exercises the Moments tab of FragmentMainActivity under Robolectric: the progress dashboard and
 * banner, the real-name check before becoming a financial planner, the timed ten-question exam and
 * its result screen, and the task lists. moments opens the tab and waits for its data. pages and
 * answer find the exam's question pages and click options, deciding right or wrong from the
 * question bank in stubs/soapstub/data.json. take runs a whole exam either by commit or by
 * time-out. submitted looks through Stand.stub.kept for the exam submission a given account made.
 */
package com.cyvania.doulb.growth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.activity.mements.MementTestResultActivity;
import com.cyvania.doulb.ui.activity.mements.MementsFinancialPlannerActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMasterRecommentActivity;
import com.cyvania.doulb.ui.activity.mements.MementsTaskActivity;
import com.cyvania.doulb.ui.activity.mements.MementsTestActivity;
import com.cyvania.doulb.ui.fragment.MomentsFragment;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.widget.TimeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Moments tab: dashboard, becoming a financial planner, the exam and its result, tasks; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
    /**
     * Answer numbers 1 to 4 map to these radio buttons in order, so answer a is clicked through
     * OPTIONS[a-1].
     */
    private static final int[] OPTIONS = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};

    @Test
    public void dashboardShowsMonthlyProgressAndTheBannerOpensTheRanking() throws Exception {
        Stand.signedIn();
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        View moments = moments(main);
        ViewGroup banner = moments.findViewById(R.id.viewPager);
        // The banner is filled asynchronously, so the test waits for at least one child before
        // clicking the first.
        Stand.until(() -> banner.getChildCount() > 0);
        assertEquals("已完成45% 已完成30%", text(moments, R.id.mement_tv_jd_1) + " " + text(moments, R.id.mement_tv_jd_2));
        // With no master relation set up, the stored master flag is "0".
        assertEquals("0", Stand.pref(File.HAS_MASTER));
        banner.getChildAt(0).performClick();
        // The first banner page opens the ranking page in DLBWebView; url reads the address from
        // that activity's intent.
        assertTrue(url(Stand.next(main, DLBWebView.class)).contains("/h5/rang?"));
    }

    @Test
    public void plannerNeedsRealNameThenPassesTheExamAndIsNotExaminedAgain() throws Exception {
        MemberInfo me = Stand.signedIn();
        ActivityController<FragmentMainActivity> c = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        View moments = moments(c.get());
        moments.findViewById(R.id.rl_mement_askfor).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A signed-in account that is not yet real-name verified gets this dialog instead of the
        // planner screen.
        assertEquals("您还没有实名，请先实名", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(url(Stand.next(c.get(), DLBWebView.class)).contains("/h5/bank_list?"));
        // Marks the account as verified on the server side, with the name, ID number and city the
        // planner screen is expected to echo back.
        Stand.stub.set(me.getAccountId(), "reality_status", "1", "real_name", "张三", "id_card_no", "110101199001011234", "city", "北京");
        c.pause().resume();   // back from the page: the main screen refreshes the login
        // The refreshed login is expected to store the verified flag, and the row's behaviour
        // depends on it.
        Stand.until(() -> "1".equals(Stand.pref(File.HAS_REALITY)));
        moments.findViewById(R.id.rl_mement_askfor).performClick();
        MementsFinancialPlannerActivity planner = Stand.next(c.get(), MementsFinancialPlannerActivity.class);
        assertEquals("张三 110101199001011234 北京", text(planner, R.id.financial_name) + " " + text(planner, R.id.financial_id) + " " + text(planner, R.id.financial_city));
        planner.findViewById(R.id.moments_fp_btn_test).performClick();
        // Starting the exam closes the planner screen, so the exam is the next activity started
        // from it.
        assertTrue(planner.isFinishing());

        MementsTestActivity exam = Stand.next(planner, MementsTestActivity.class);
        List<View> pages = pages(exam);
        long left = ((TimeView) exam.findViewById(R.id.tvTime)).getRemainTime();
        // The limit is 15 minutes (900000 ms). The lower bound of 840000 ms allows for time that
        // passed before the test read the clock.
        assertTrue(left > 14 * 60 * 1000 && left <= 15 * 60 * 1000);
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出考试.", shadowOf(leave).getMessage().toString());
        // The negative button keeps the exam open, so it can still be answered afterwards.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Every question answered right gives 100 points and a pass, and the result screen hides
        // its return button.
        answer(exam, pages, id -> true);
        exam.findViewById(R.id.tvCommit).performClick();
        MementTestResultActivity result = Stand.next(exam, MementTestResultActivity.class);
        assertEquals("true 100分", outcome(result));
        assertEquals(View.GONE, result.findViewById(R.id.btTextResult_return).getVisibility());
        // The result screen sends its submission asynchronously, so the test waits until one for
        // this account is kept.
        Stand.until(() -> submitted(me) != null);
        assertTrue(submitted(me).getBoolean("is_pass"));

        c.pause().resume();   // back on the main screen: now a planner, trying again is only told so
        Stand.until(() -> "1".equals(Stand.pref(File.IS_FINANCIAL)));
        // Clears earlier started activities, so the null at the end proves this click opened
        // nothing.
        shadowOf(c.get()).clearNextStartedActivities();
        moments.findViewById(R.id.rl_mement_askfor).performClick();
        assertEquals("您已是理财师，无需再次考试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void aPassTheServiceRefusesIsToldNotSubmitted() throws Exception {
        Stand.signedIn();
        // A stale ticket makes the result screen's submission fail, and the failure is reported by
        // a toast.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), "stale");
        Robolectric.buildActivity(MementTestResultActivity.class, new Intent(Stand.app(), MementTestResultActivity.class)
                .putExtra("isPass", true).putExtra("score", 100).putExtra(ApiKeys.ExamResult.answerContent, "{}")).setup();
        Stand.until(() -> "考试结果提交失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void examFailsUnderSixtyOrWithAMustRightQuestionWrong() throws Exception {
        Stand.signedIn();
        // question 1 is the only must-right one in the stand-in's bank of 10
        MementTestResultActivity byScore = take(id -> id <= 5, false), byMustRight = take(id -> id > 1, true);
        // Questions 1-5 right out of 10 gives 50 points, under 60, so the exam fails.
        assertEquals("false 50分", outcome(byScore));
        // Nine of ten right gives 90 points, but question 1, which must be right, is wrong, so it
        // still fails.
        assertEquals("false 90分", outcome(byMustRight));
        // Only the failed result shows its return button; the passing case above hides it.
        assertEquals(View.VISIBLE, byScore.findViewById(R.id.btTextResult_return).getVisibility());
        // The answer content passed to the result screen contains the text "1| at the start of a
        // string, which the test takes as the entry for question 1.
        assertTrue(byMustRight.getIntent().getStringExtra(ApiKeys.ExamResult.answerContent).contains("\"1|"));
    }

    @Test
    public void tasksListEachTabsOwnTypeAndNeedLogin() throws Exception {
        MemberInfo me = Stand.signedIn();
        // Signing in today before the tasks screen opens is what makes the first basic task show
        // as done.
        assertFalse(Stand.app().getDataManager().daySign(String.valueOf(me.getAccountId()), me.getTicket(), me.getTicketTag()).isHasError());
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        View moments = moments(main);
        moments.findViewById(R.id.mement_all_task).performClick();
        MementsTaskActivity tasks = Stand.next(main, MementsTaskActivity.class);
        StringBuilder shown = new StringBuilder();
        // Each tab of the tasks screen is one fragment. For each one the list size and the first
        // row's title and status are joined into a single string.
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            RecyclerView list = f.getView().findViewById(R.id.rvBasicList);
            // Lists fill asynchronously, so the test waits until an adapter is set and row 0 has a
            // view holder.
            Stand.until(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
            shown.append(f.getClass().getSimpleName()).append(':').append(list.getAdapter().getItemCount())
                    .append(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvItem_taskBasic_title))
                    .append(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvItem_taskBasic_right)).append(' ');
        }
        // signed in today: that task is done; the exam, not passed yet, is not
        assertEquals("TaskBasicFragment:1每日签到已完成 TaskDayFragment:1理财师考试未完成 TaskMonthFragment:1月度5万业绩未完成 ", shown.toString());

        // logged out (no ticket stored, as the app's logout leaves it): the tile opens the login screen instead
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null);
        // With the ticket gone, the same tile starts LoginActivity instead of the tasks screen.
        moments.findViewById(R.id.mement_all_task).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void masterRowWithNoStoredFlagOffersMasters() throws Exception {
        Stand.signedIn();
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        View moments = moments(main);
        // The master flag is cleared after the tab has loaded, so the row sees no stored value. In
        // that case it opens the master recommendation screen.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), 0, File.HAS_MASTER.getContent(), null);
        moments.findViewById(R.id.rl_mement_wdsf).performClick();
        Stand.opens(main, MementsMasterRecommentActivity.class);
    }

    /** Takes the exam answering right the questions whose id passes, then commits or lets the time run out: the result screen. */
    private static MementTestResultActivity take(IntPredicate right, boolean timeOut) throws Exception {
        // The exam is built directly; pages waits until its ten questions are shown.
        ActivityController<MementsTestActivity> c = Robolectric.buildActivity(MementsTestActivity.class).setup();
        answer(c.get(), pages(c.get()), right);
        // Advancing the main looper by 15 minutes lets the exam's timer run out, which ends the
        // exam without a commit click.
        if (timeOut) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        else c.get().findViewById(R.id.tvCommit).performClick();
        // Both ways out, commit or time-out, are expected to finish the exam activity.
        assertTrue(c.get().isFinishing());
        // The exam is paused, stopped and destroyed before the next started activity (the result
        // screen) is taken from it.
        c.pause().stop().destroy();
        return Stand.next(c.get(), MementTestResultActivity.class);
    }

    /** Turns to each page and picks an option as a user does, the right one by the stand-in's bank where asked. */
    private static void answer(MementsTestActivity exam, List<View> pages, IntPredicate right) throws Exception {
        Map<String, JSONObject> bank = new HashMap<>();
        // The bank file is read from a path relative to the working directory, and its questions
        // are keyed by their text, because the pages show text but not ids.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/soapstub/data.json")), "UTF-8")).getJSONArray("questions");
        for (int i = 0; i < all.length(); i++) bank.put(all.getJSONObject(i).getString("question_content"), all.getJSONObject(i));
        ViewPager pager = exam.findViewById(R.id.vpContent);
        for (int i = 0; i < pages.size(); i++) {
            // Moves to each page without smooth scrolling before clicking, as a user would reach
            // that question.
            pager.setCurrentItem(i, false);
            // A page whose text is not in the bank gives null here, and the getInt calls on the
            // next line then throw.
            JSONObject q = bank.get(text(pages.get(i), R.id.tv1));
            // A wrong answer uses the next option round the four: answer%4+1 maps 4 to 1 and 2 to
            // 3, so it never equals the right one.
            int a = right.test(q.getInt("question_id")) ? q.getInt("answer") : q.getInt("answer") % 4 + 1;
            pages.get(i).findViewById(OPTIONS[a - 1]).performClick();
        }
    }

    /** The question pages in pager order, once the questions have come. */
    private static List<View> pages(MementsTestActivity exam) throws Exception {
        ViewPager pager = exam.findViewById(R.id.vpContent);
        // Waits until all ten pages exist and the first has a width, since sorting by left is only
        // meaningful after layout.
        Stand.until(() -> pager.getChildCount() == 10 && pager.getChildAt(0).getWidth() > 0);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        // Child order in the ViewPager need not be page order. Pages lie side by side, so sorting
        // by left edge restores pager order.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    /** The Moments tab of the main screen, once its data has come (no answer left over for a later test). */
    private static View moments(FragmentMainActivity main) throws Exception {
        // Switches to the Moments tab, then finds its fragment among all the main screen's
        // fragments.
        main.findViewById(R.id.ll_tab_bottom_moments).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MomentsFragment) {
                // An empty progress text means the tab's data has not arrived yet. Waiting for it
                // keeps a late reply from carrying over into another test.
                Stand.until(() -> !text(f.getView(), R.id.mement_tv_jd_1).isEmpty());
                return f.getView();
            }
        // Fails the test if no MomentsFragment exists on the main screen.
        throw new AssertionError("no moments tab");
    }

    private static JSONObject submitted(MemberInfo me) {
        // Scans kept while holding Stand.stub's monitor. It returns the first SubmitExamResult
        // request for this account, or null when there is none yet, which is what the until polls
        // above wait on.
        synchronized (Stand.stub) {
            for (JSONObject k : Stand.stub.kept)
                if (k.optString("service").equals("Common.SubmitExamResult") && k.optJSONObject("request").optInt("acc_id") == me.getAccountId())
                    return k.optJSONObject("request");
        }
        return null;
    }

    private static String url(Activity web) {
        // The page address is read from the intent extra under the PageConfig url key, not from a
        // loaded WebView.
        return web.getIntent().getStringExtra(ApiKeys.PageConfig.url);
    }

    private static String outcome(MementTestResultActivity result) {
        // Joins the pass flag from the intent with the score text shown, e.g. "true 100分", so one
        // string shows both.
        return result.getIntent().getBooleanExtra("isPass", false) + " " + text(result, R.id.tvTestResult_score);
    }

    private static String text(Activity a, int id) {
        // Searches from the window's decor view, so any text view in the activity's layout can be
        // read.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
