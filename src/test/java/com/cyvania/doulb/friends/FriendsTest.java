/*
 * Tests friend and disciple relations between two freshly registered accounts on the SoapStub
 * service. request signs in x and then y, so y is the account the app stores and whose screens are
 * opened, and x applies to y straight through DoulbApi. The tests then act on y's message, friend
 * and pupil screens: they wait for list rows and alert dialogs by running the looper, press
 * dialogs' positive buttons, and open a row's swipe menu with synthetic MotionEvents. messages
 * reads a member's message list from the service on the test thread, to check what the screens do
 * not show.
 */
package com.cyvania.doulb.friends;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.entity.MessageInfos;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.activity.mements.MementsFindFriendAcitivty;
import com.cyvania.doulb.ui.activity.mements.MementsMasterRecommentActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMyPupilActivity;
import com.cyvania.doulb.ui.activity.mements.MementsNewFriendActivity;
import com.cyvania.doulb.ui.activity.mements.MementsNewNewsActivity;
import com.cyvania.doulb.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * x and y are set by each test; the one passed to Stand.signedIn last is the app's signed-in
     * member.
     */
    private MemberInfo x, y;

    /** x and y sign in in turn (y stays stored); x applies to y (type "1" friend, "2" disciple). */
    private void request(String type) throws Exception {
        x = Stand.signedIn();
        y = Stand.signedIn();
        // x's ticket still works after y signs in, since the applyRelation call is asserted to
        // succeed with it.
        assertFalse(api().applyRelation(id(x), x.getTicket(), x.getTicketTag(), id(y), type).isHasError());
    }

    private static DoulbApi api() { return Stand.app().getDataManager(); }
    private static String id(MemberInfo m) { return String.valueOf(m.getAccountId()); }

    private static List<MessageInfo> messages(MemberInfo m) {
        // Called on the test thread and returns the ReturnValue directly, so no looper run is
        // needed.
        return ((MessageInfos) api().getMessageList(id(m), m.getTicket(), m.getTicketTag(), "-1", 1).getReturnObject()).getMessageList();
    }

    /** The list of the activity's n-th fragment, once it has rows. */
    private static RecyclerView list(FragmentActivity a, int fragment) throws Exception {
        // The RecyclerView is looked up once; the wait polls that same view until the fragment's
        // reply has filled it.
        RecyclerView rv = rows(a, fragment);
        Stand.until(() -> rv.getChildCount() > 0);
        return rv;
    }

    private static RecyclerView rows(FragmentActivity a, int fragment) {
        // Looked up anew on every call, by the fragment's position in the manager's list, for
        // checks after the list may have been rebuilt.
        return a.getSupportFragmentManager().getFragments().get(fragment).getView().findViewById(R.id.rv_news_friend);
    }

    /** Waits for the dialog with this message and presses its positive button. */
    private static void yes(String message) throws Exception {
        // Accepting shows one dialog after another, so matching the message makes sure the
        // intended dialog is showing and the earlier one's button is not pressed twice.
        Stand.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void touch(View v, int action, float x, float y) {
        // Both event times are now, and x and y are in the view's own coordinates; the event is
        // recycled after the view has handled it.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the row left until its right menu shows, then taps the menu's item. */
    private static void swipeMenu(View row, int item) {
        // itemWidth is the width of one menu item; slop is the distance a finger must move before
        // a drag starts.
        int w = row.getWidth(), y = row.getHeight() / 2, itemWidth = row.getResources().getDimensionPixelSize(R.dimen.item_width);
        int slop = ViewConfiguration.get(row.getContext()).getScaledTouchSlop();
        touch(row, MotionEvent.ACTION_DOWN, w / 2f, y);
        // Moves one pixel past the touch slop so the row takes the gesture as a horizontal drag.
        touch(row, MotionEvent.ACTION_MOVE, w / 2f - slop - 1, y);
        // Drags three item widths left of the start, then lifts; the looper run lets the row
        // finish scrolling to its open position.
        touch(row, MotionEvent.ACTION_MOVE, w / 2f - 3 * itemWidth, y);
        touch(row, MotionEvent.ACTION_UP, w / 2f - 3 * itemWidth, y);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(row.getScrollX() > 0);
        // Scrolled content shifts left by scrollX, so the menu starting at x = w shows from w -
        // scrollX. Example: w 1000, scrollX 300, itemWidth 150, item 0 gives 1000 - 300 + 0 + 75 =
        // 775, the middle of the first item.
        float at = w - row.getScrollX() + item * itemWidth + itemWidth / 2f;
        touch(row, MotionEvent.ACTION_DOWN, at, y);
        touch(row, MotionEvent.ACTION_UP, at, y);
    }

    private static <T extends Activity> T open(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    @Test
    public void requestShowsInTheMessageTabsAndIsAccepted() throws Exception {
        request("1");
        // Opened as y, so the first tab lists x's friend request.
        MementsNewNewsActivity news = open(MementsNewNewsActivity.class);
        View row = list(news, 0).getChildAt(0);
        assertEquals("好友申请", text(row, R.id.tv_system_msg_title));
        // The row's right button accepts; the first dialog confirms and the second reports the
        // result.
        row.findViewById(R.id.bt_news_friend_system_msg_right).performClick();
        yes("是否加此人为好友");
        yes("已同意");
        // The accept button disappears once the reply has been applied to the row, so the row is
        // looked up again by rows.
        Stand.until(() -> rows(news, 0).getChildAt(0).findViewById(R.id.bt_news_friend_system_msg_right).getVisibility() == View.GONE);
        // The second tab is expected to hold one row after the request was accepted.
        news.findViewById(R.id.tv_subTitle2).performClick();
        assertEquals(1, list(news, 1).getChildCount());
        MementsNewFriendActivity friends = open(MementsNewFriendActivity.class);
        // y's friend list now holds x, named by the account name (the phone number).
        assertEquals(x.getAccountName(), text(list(friends, 0).getChildAt(0), R.id.tvItem_myfriend_name));
    }

    @Test
    public void messageIsDeletedFromItsSwipeMenu() throws Exception {
        request("1");
        MementsNewNewsActivity news = open(MementsNewNewsActivity.class);
        RecyclerView rv = list(news, 0);
        // Item 0 of the row's swipe menu is the delete action, confirmed by the dialog below.
        swipeMenu(rv.getChildAt(0), 0);
        yes("是否删除此消息");
        // The list is hidden once its last message is gone, and the service no longer lists it for
        // y.
        Stand.until(() -> rv.getVisibility() == View.GONE);
        assertTrue(messages(y).isEmpty());
    }

    @Test
    public void friendIsFoundByPhoneAndAsked() throws Exception {
        y = Stand.signedIn();
        // Signed in last, x is the one who searches and asks.
        x = Stand.signedIn();
        MementsNewFriendActivity friends = open(MementsNewFriendActivity.class);
        friends.findViewById(R.id.iv_activity_tittle_add).performClick();
        MementsFindFriendAcitivty find = Stand.next(friends, MementsFindFriendAcitivty.class);
        EditText phone = find.findViewById(R.id.mements_wdsf_et_search);
        // The phone without its first digit is refused locally, so the toast is checked at once.
        phone.setText(y.getAccountName().substring(1));
        find.findViewById(R.id.mements_wdsf_search).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Spaces around a valid phone still find y, so the search trims its input.
        phone.setText(" " + y.getAccountName() + " ");
        find.findViewById(R.id.mements_wdsf_search).performClick();
        RecyclerView rv = find.findViewById(R.id.mements_wdsf_recom_ry);
        Stand.until(() -> rv.getChildCount() == 1);
        assertEquals(y.getAccountName(), text(rv.getChildAt(0), R.id.tvItem_master_name));
        rv.getChildAt(0).findViewById(R.id.bt_master_system_msg_right).performClick();
        yes("是否添加此人为好友");
        yes("申请已发送");
        // y's newest message is x's friend request, stored by the service under type "3".
        MessageInfo m = messages(y).get(0);
        assertEquals("3", m.getMsgType());
        assertEquals(id(x), m.getFromAccId());
    }

    @Test
    public void friendIsRemovedFromItsSwipeMenuAndTheEmptyListInvites() throws Exception {
        request("1");
        // y accepts the request through DoulbApi, so y's friend screen starts with x listed.
        assertFalse(api().dealApply(id(y), y.getTicket(), y.getTicketTag(), id(x), messages(y).get(0).getMsgId(), "1", "1").isHasError());
        MementsNewFriendActivity friends = open(MementsNewFriendActivity.class);
        swipeMenu(list(friends, 0).getChildAt(0), 0);
        // The confirm message names the friend being removed.
        yes("是否删除" + x.getAccountName());
        View empty = friends.findViewById(R.id.base_dele_friend);
        // With the last friend removed the empty view shows, and its invite button opens the
        // invite page in DLBWebView.
        Stand.until(() -> empty.getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.bt_myfriend_no_data_invite).performClick();
        DLBWebView page = Stand.next(friends, DLBWebView.class);
        assertTrue(page.getIntent().getStringExtra(ApiKeys.PageConfig.url).contains("/h5/invite_friend"));
    }

    @Test
    public void discipleIsTakenInTheMasterTabAndOpensTheirProfilePage() throws Exception {
        // Type "2" makes x ask to become y's disciple, which shows in the third message tab.
        request("2");
        MementsNewNewsActivity news = open(MementsNewNewsActivity.class);
        news.findViewById(R.id.tv_subTitle3).performClick();
        // The third tab's fragment is index 2; its first row is x's request.
        list(news, 2).getChildAt(0).findViewById(R.id.bt_news_friend_system_msg_right).performClick();
        yes("是否收此人为徒弟");
        yes("已同意");
        MementsMyPupilActivity pupils = open(MementsMyPupilActivity.class);
        View row = list(pupils, 0).getChildAt(0);
        assertEquals(x.getAccountName(), text(row, R.id.tvItem_myfriend_name));
        row.performClick();
        // Tapping a pupil starts a page whose URL is the profile page and carries x's account id.
        String url = Stand.started(pupils).getStringExtra(ApiKeys.PageConfig.url);
        assertTrue(url, url.contains("/h5/acc_info") && url.contains(id(x)));
    }

    @Test
    public void masterIsRecommendedSearchedAndAskedAndTheLockComesFirst() throws Exception {
        x = Stand.signedIn();
        y = Stand.signedIn();
        // Marks x on the stub so the search result shows x with the planner rank.
        Stand.stub.set(x.getAccountId(), "financier_status", "1");   // x is a planner
        MementsMasterRecommentActivity masters = open(MementsMasterRecommentActivity.class);
        RecyclerView rv = masters.findViewById(R.id.mements_wdsf_recom_ry);
        Stand.until(() -> rv.getChildCount() > 0);
        ((EditText) masters.findViewById(R.id.mements_wdsf_et_search)).setText(x.getAccountName());
        masters.findViewById(R.id.mements_wdsf_search).performClick();
        // The search replaces the recommended rows, so the wait needs exactly one row, named x.
        Stand.until(() -> rv.getChildCount() == 1
                && x.getAccountName().equals(text(rv.getChildAt(0), R.id.tvItem_master_name)));
        assertEquals("理财师", text(rv.getChildAt(0), R.id.tvItem_master_rank));
        rv.getChildAt(0).findViewById(R.id.bt_master_system_msg_right).performClick();
        yes("是否添加此人为好友");
        yes("申请已发送");
        // y's request lands in x's messages, from y's account id.
        assertEquals(id(y), messages(x).get(0).getFromAccId());
        // Turns the gesture lock on with a stored pattern, so opening a profile goes to the lock
        // screen first.
        PreferenceHelper.getInstance().putBoolean("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassStatus, true);
        PreferenceHelper.getInstance().putString("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassword, "0124");
        rv.getChildAt(0).performClick();
        Stand.opens(masters, GestureLockActivity.class);
    }
}
