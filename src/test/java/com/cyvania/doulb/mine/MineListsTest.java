/*
 * Walks the Mine tab's list screens (orders, rewards, balance details and policies), each a set of
 * fragment tabs with a RecyclerView under rvBasicList, plus rows that open web pages. mine opens
 * the main activity on the Mine tab, and open taps a row and returns the screen Stand.next
 * reports. list finds a tab fragment by exact class and hands Stand.until a row-count check. row
 * and texts bind rows off-screen through the adapter to read their TextViews. pages checks paging:
 * 10 rows at first, 11 after scrolling to the end, and 10 again after onRefresh. The expected
 * counts and texts only hold for the data the service returns for the signed-in account.
 */
package com.cyvania.doulb.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.activity.AwardRuleActivity;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.mine.MineDDActivity;
import com.cyvania.doulb.ui.activity.mine.MineOrderActivity;
import com.cyvania.doulb.ui.activity.mine.MineRewardActivity;
import com.cyvania.doulb.ui.activity.mine.MineYETXMXActivity;
import com.cyvania.doulb.ui.fragment.mybalance.BalanceAllFragment;
import com.cyvania.doulb.ui.fragment.mybalance.BalanceRateFragment;
import com.cyvania.doulb.ui.fragment.mybalance.BalanceRecordFragment;
import com.cyvania.doulb.ui.fragment.mydd.DDCGFragment;
import com.cyvania.doulb.ui.fragment.myorder.OrderAllFragment;
import com.cyvania.doulb.ui.fragment.myorder.OrderCGDFragment;
import com.cyvania.doulb.ui.fragment.myorder.OrderYTDFragment;
import com.cyvania.doulb.ui.fragment.myorder.OrderZCTBFragment;
import com.cyvania.doulb.ui.fragment.myreward.RewardCommercialFragment;
import com.cyvania.doulb.ui.fragment.myreward.RewardPlatformFragment;
import com.cyvania.doulb.ui.fragment.myreward.RewardSchoolFragment;
import com.cyvania.doulb.ui.fragment.myreward.RewardTaskFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's paged lists against the stand-in (10 a page): orders, rewards, server pages, balance details, policies. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    /**
     * Returns without waiting; callers wait for whatever the Mine tab loads.
     */
    private static FragmentMainActivity mine() {
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_bottom_mine).performClick();
        return main;
    }

    /**
     * T is inferred from screen. Stand.next is always given main, because the row is clicked
     * there.
     */
    private static <T extends Activity> T open(FragmentMainActivity main, int row, Class<T> screen) throws Exception {
        main.findViewById(row).performClick();
        return Stand.next(main, screen);
    }

    private static RecyclerView list(FragmentActivity a, Class<? extends Fragment> tab, int rows) throws Exception {
        RecyclerView rv = (RecyclerView) tab(a, tab).getView().findViewById(R.id.rvBasicList);
        // The count must equal rows exactly. A list still at 10 when 11 are wanted keeps failing
        // the check rather than passing early.
        Stand.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static Fragment tab(FragmentActivity a, Class<? extends Fragment> tab) {
        // Uses an exact class match, so a subclass instance is not found. There is no waiting
        // here: a tab not yet attached throws AssertionError, and one without a created view makes
        // list throw NullPointerException.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getClass() == tab) return f;
        throw new AssertionError(tab.getName());
    }

    /** A row as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int i) {
        // View type 0 is passed for every position, so this assumes a single row type. Each call
        // builds a fresh holder, so the returned view shows only what the adapter's data holds at
        // bind time.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(h, i);
        return h.itemView;
    }

    private static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Binds every item in the adapter, not just the rows currently on screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        return out;
    }

    /** The first page of 10, the 11th row once scrolled to the end, and the first page again after a pull to refresh. */
    private static RecyclerView pages(FragmentActivity a, Class<? extends Fragment> tab) throws Exception {
        // Scrolling to position 9, the last row of the first page, must load one more row, making
        // 11.
        list(a, tab, 10).scrollToPosition(9);
        list(a, tab, 11);
        ((SwipeRefreshLayout.OnRefreshListener) tab(a, tab)).onRefresh();
        return list(a, tab, 10);
    }

    @Test
    public void ordersByStatusPageOnAndRefresh() throws Exception {
        Stand.signedIn();
        MineOrderActivity a = open(mine(), R.id.me_rl_order, MineOrderActivity.class);
        // Each status tab lists only its own orders, for example seven rows on one tab and two on
        // the next, with the same status text in every row.
        assertEquals(Collections.nCopies(7, "成功"), texts(list(a, OrderCGDFragment.class, 7), R.id.tv_tg_4));
        assertEquals(Collections.nCopies(2, "失败"), texts(list(a, OrderYTDFragment.class, 2), R.id.tv_tg_4));
        assertEquals(List.of("B1001", "B1006"), texts(list(a, OrderZCTBFragment.class, 2), R.id.tv_tg_7));
        assertEquals("张三", texts(pages(a, OrderAllFragment.class), R.id.tv_tg_6).get(0));
    }

    @Test
    public void ordersOpenedOfflineStopEverySpinner() throws Exception {
        Stand.signedIn();
        // Goes offline before the screen is built, so every tab's first load fails.
        Stand.offline();
        MineOrderActivity a = Robolectric.buildActivity(MineOrderActivity.class).setup().get();
        Stand.settle();
        // Each tab's SwipeRefreshLayout must have stopped refreshing after the failed load. The
        // simple class name is the assertion message, so a failure names the tab.
        for (Class<? extends Fragment> t : List.of(OrderAllFragment.class, OrderCGDFragment.class, OrderYTDFragment.class, OrderZCTBFragment.class))
            assertFalse(t.getSimpleName(), ((SwipeRefreshLayout) tab(a, t).getView().findViewById(R.id.srlBasicList)).isRefreshing());
    }

    @Test
    public void rewardsByTypePageOnAndOpenTheRules() throws Exception {
        Stand.signedIn();
        MineRewardActivity a = open(mine(), R.id.me_rl_reward, MineRewardActivity.class);
        assertEquals(List.of("平台活动"), texts(list(a, RewardPlatformFragment.class, 1), R.id.tv_reward_1));
        assertEquals(List.of("新手学堂"), texts(list(a, RewardSchoolFragment.class, 1), R.id.tv_reward_1));
        assertEquals(List.of("+0.50渤海金"), texts(list(a, RewardTaskFragment.class, 1), R.id.tv_reward_3));
        assertEquals("+12.00渤海金", texts(pages(a, RewardCommercialFragment.class), R.id.tv_reward_3).get(0));
        // The right-hand header button opens the reward rules screen.
        a.findViewById(R.id.tv_activity_right_2).performClick();
        Stand.next(a, AwardRuleActivity.class);
    }

    @Test
    public void withdrawAndBalanceRowsOpenTheirServerPages() throws Exception {
        MemberInfo m = Stand.signedIn();
        FragmentMainActivity main = mine();
        // Both web rows are checked against this prefix. The cash URL is matched in full: for
        // account id 42 it ends "fetch_cash?ext_data=&acc_id=42".
        String base = Stand.stub.base() + "/h5/";
        DLBWebView cash = open(main, R.id.me_rl_change, DLBWebView.class);
        assertEquals(base + "fetch_cash?ext_data=&acc_id=" + m.getAccountId(), cash.getIntent().getStringExtra(ApiKeys.PageConfig.url));
        String balance = open(main, R.id.me_rl_yemx, DLBWebView.class).getIntent().getStringExtra(ApiKeys.PageConfig.url);
        assertTrue(balance.startsWith(base + "account_balance?"));
        // Opens the balance URL over the network from the JVM and reads the whole page, so the
        // server must be reachable. The page must carry the expected title.
        try (InputStream in = new URL(balance).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>我的余额</title>"));
        }
    }

    @Test
    public void balanceDetailsInAndOutPageOnAndRefresh() throws Exception {
        Stand.signedIn();
        MineYETXMXActivity a = Robolectric.buildActivity(MineYETXMXActivity.class).setup().get();
        assertEquals(Collections.nCopies(8, "推荐奖励"), texts(list(a, BalanceRecordFragment.class, 8), R.id.tv_item_balance_note));
        assertEquals(Collections.nCopies(3, "提现"), texts(list(a, BalanceRateFragment.class, 3), R.id.tv_item_balance_note));
        // The same tab already holds 3 rows here, so the count check succeeds without waiting
        // before the amounts are read.
        assertEquals(List.of("-5.00", "-8.00", "-11.00"), texts(list(a, BalanceRateFragment.class, 3), R.id.tv_item_balance_amount));
        assertEquals("推荐奖励", texts(pages(a, BalanceAllFragment.class), R.id.tv_item_balance_note).get(0));
    }

    @Test
    public void policiesOfAVerifiedAccountPageOnAndARowOpensAndCloses() throws Exception {
        MemberInfo m = Stand.signedIn();
        // Marks the account verified on the service side before the Mine tab loads.
        Stand.stub.set(m.getAccountId(), "reality_status", "1");
        FragmentMainActivity main = mine();
        // Waits until the member info has been replaced, so the tab sees the verified flag.
        // Otherwise, the policies row would show the verify dialog as in the next test.
        Stand.until(() -> Stand.app().getMemberInfo() != m);
        MineDDActivity a = open(main, R.id.me_rl_dd, MineDDActivity.class);
        RecyclerView rv = pages(a, DDCGFragment.class);
        assertEquals("终身", texts(rv, R.id.tv_dd_5).get(2));
        // The second call binds a new view. Seeing the detail block VISIBLE there, and GONE after
        // a second tap, means the expanded state is kept in the adapter's data rather than in the
        // view.
        row(rv, 0).findViewById(R.id.ll_dd_change).performClick();
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.ll_dd_isHidden).getVisibility());
        row(rv, 0).findViewById(R.id.ll_dd_change).performClick();
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.ll_dd_isHidden).getVisibility());
    }

    @Test
    public void policiesBeforeRealNameAskToVerifyAndOpenTheBankList() throws Exception {
        Stand.signedIn();
        FragmentMainActivity main = mine();
        main.findViewById(R.id.me_rl_dd).performClick();
        // No wait is made, so the dialog must be shown during the click itself. Otherwise d is
        // null and the next line throws.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有实名,请先实名", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DLBWebView page = Stand.next(main, DLBWebView.class);
        assertTrue(page.getIntent().getStringExtra(ApiKeys.PageConfig.url).contains("/h5/bank_list?"));
    }
}
