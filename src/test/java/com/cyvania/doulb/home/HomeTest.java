/*
 * Opens FragmentMainActivity under Robolectric and checks its bottom tabs, the home dashboard's
 * figures, banner, master flags and messages, and where each home tile leads. Accounts, sign-ins
 * and relations are set up beforehand through the DoulbApi data manager. page opens a tile's page
 * in DLBWebView, fetches the last URL the WebView was asked to load and passes that page's title
 * to the WebChromeClient, since Robolectric's WebView renders nothing. Other helpers reach the
 * home fragment, its banner pager and the dashboard texts by fragment index and view id.
 */
package com.cyvania.doulb.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.HomeUserInfo;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.MessageInfos;
import com.cyvania.doulb.ui.activity.AwardRuleActivity;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMasterRecommentActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMyPupilActivity;
import com.cyvania.doulb.ui.activity.mine.MineYETXMXActivity;
import com.cyvania.doulb.ui.fragment.logic.LogicHomeFragment;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.widget.BadgeView;
import com.cyvania.doulb.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, the home dashboard, its tiles and the server pages they open in DLBWebView. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static View home(FragmentMainActivity main) {
        // Fragment 0 is the home tab; tabsShowTheirFragment asserts the fragment order matches the
        // four bottom tab buttons.
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The dashboard's profits and percentages as shown. */
    private static String figures(View root) {
        // Joins the two income values and four percentages, each followed by a space, so a whole
        // dashboard state can be compared as one string.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_home_today_income, R.id.tv_home_all_income, R.id.pav_text1, R.id.pav_text2, R.id.pav_text3, R.id.pav_text4})
            shown.append(text(root.findViewById(id))).append(' ');
        return shown.toString();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Consumes the next started activity, so repeated calls check one start each in order;
        // with no start pending, the chained calls throw.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** A home tile's page in DLBWebView, its title read from the stand-in's page and handed on as the WebView would. */
    private static DLBWebView page(int tile) throws Exception {
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        // The tile click must start DLBWebView, which Stand.next then returns as the page.
        home(main).findViewById(tile).performClick();
        DLBWebView page = Stand.next(main, DLBWebView.class);
        WebView web = (WebView) page.findViewById(R.id.wv_ad);
        // Opens the URL the WebView was last asked to load and reads the page's HTML directly.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The pattern takes the text between the title tags on one line; find fails the
            // assertion below if the page has no title.
            Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            // Passes that title to the page's WebChromeClient, which then sets it as the screen
            // title the tests read.
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, m.group(1));
        }
        return page;
    }

    private static ViewPager banner(FragmentMainActivity main) {
        // The banner is a child fragment inside the home fragment, found by its container id, so
        // it is looked up on the child fragment manager.
        Fragment banner = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentById(R.id.home_cycle_viewpager_content);
        return (ViewPager) banner.getView().findViewById(R.id.viewPager);
    }

    @Test
    public void tabsShowTheirFragment() throws Exception {
        Stand.signedIn();
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        int[] ids = {R.id.ll_tab_bottom_home, R.id.ll_tab_bottom_product, R.id.ll_tab_bottom_moments, R.id.ll_tab_bottom_mine};
        // Goes through the tabs in reverse, so the first click is on a tab that is not already
        // showing; home, shown at start, is checked last.
        for (int i = ids.length - 1; i >= 0; i--) {
            main.findViewById(ids[i]).performClick();
            Stand.until(() -> true);
            // The message i/j names the clicked tab and the checked fragment. Exactly fragment i
            // must be visible after clicking button i.
            for (int j = 0; j < ids.length; j++) assertEquals(i + "/" + j, i == j, tabs.get(j).isVisible());
        }
    }

    @Test
    public void dashboardShowsFiguresBannerMasterAndMessages() throws Exception {
        // Two accounts: me signs in for the day and t becomes me's master. Each sends a relation
        // request, and t accepts the one found in t's message list.
        MemberInfo me = Stand.signedIn(), t = Stand.register(Stand.newPhone(), "pw1234");
        DoulbApi api = Stand.app().getDataManager();
        String id = String.valueOf(me.getAccountId()), tid = String.valueOf(t.getAccountId());
        api.daySign(id, me.getTicket(), me.getTicketTag());
        api.applyRelation(tid, t.getTicket(), t.getTicketTag(), id, "1");
        api.applyRelation(id, me.getTicket(), me.getTicketTag(), tid, "2");
        String ask = ((MessageInfos) api.getMessageList(tid, t.getTicket(), t.getTicketTag(), "", 1).getReturnObject()).getMessageList().get(0).getMsgId();
        assertFalse(api.dealApply(tid, t.getTicket(), t.getTicketTag(), id, ask, "2", "1").isHasError());

        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        View root = home(main);
        // The dashboard loads asynchronously, so the total income text is the signal that the rest
        // of the figures have arrived.
        Stand.until(() -> text(root.findViewById(R.id.tv_home_all_income)).equals("15.00"));
        assertEquals("45%", text(root.findViewById(R.id.pav_text2)));
        assertEquals("30%", text(root.findViewById(R.id.pav_text3)));
        assertEquals("20%", text(root.findViewById(R.id.pav_text4)));
        ViewGroup signIn = (ViewGroup) root.findViewById(R.id.rl_home_qiandao);
        // The sign-in badge is expected to be the last child of the sign-in tile, showing one day
        // after today's sign-in.
        View badge = signIn.getChildAt(signIn.getChildCount() - 1);
        assertTrue(badge instanceof BadgeView && badge.getVisibility() == View.VISIBLE && text(badge).equals("1天"));
        String f = File.FILE_NAME.getContent();
        assertEquals("1", PreferenceHelper.getInstance().getString(f, 0, File.HAS_MASTER.getContent(), null));
        // Accepting the relation stores the master flag "1" and t's id as the master id in
        // preferences.
        assertEquals(tid, PreferenceHelper.getInstance().getString(f, 0, File.MASTER_ID.getContent(), null));
        ListView messages = (ListView) root.findViewById(R.id.home_listView);
        assertEquals("好友消息", text(messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_item_home_msg_title)));

        ViewPager pager = banner(main);
        assertEquals(4, pager.getAdapter().getCount()); // the two ads and a copy at each end
        int first = pager.getCurrentItem();
        // The banner scrolls by itself: the current page must change without any touch.
        Stand.until(() -> pager.getCurrentItem() != first);
    }

    @Test
    public void tilesOpenTheirScreensOrLogin() throws Exception {
        Stand.api();   // signed out: the home tab's ads load all the same (the two ads and a copy at each end)
        FragmentMainActivity out = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        // The signed-out main screen must still fill the banner with four pages before the test
        // signs in.
        Stand.until(() -> banner(out).getAdapter() != null && banner(out).getAdapter().getCount() == 4);

        Stand.signedIn();
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        View root = home(main);
        root.findViewById(R.id.rl_home_wdsf).performClick();
        assertStarted(main, MementsMasterRecommentActivity.class);
        root.findViewById(R.id.rl_home_wdtd).performClick();
        assertStarted(main, MementsMyPupilActivity.class);
        root.findViewById(R.id.home_rl_cp).performClick();
        // The product tile switches to the second tab instead of starting an activity.
        Stand.until(() -> main.getSupportFragmentManager().getFragments().get(1).isVisible());

        // With the ticket cleared, as after logout, the task tile sends the user to login.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null);
        root.findViewById(R.id.home_rl_rw).performClick();
        assertStarted(main, LoginActivity.class);
    }

    @Test
    public void userDataWithNoFieldsLeavesTheFiguresAsShown() throws Exception {
        Stand.signedIn();
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        // Lets the first load finish before recording, so a late reply cannot change the figures
        // between the two reads.
        Stand.settle();
        String before = figures(home(main));
        LogicHomeFragment fragment = (LogicHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Sends a HomeUserInfo with no fields set to the fragment's handler; the figures must stay
        // as they were rather than being blanked.
        new LogicHomeFragment.MessageHandler(fragment).obtainMessage(1048836, new HomeUserInfo()).sendToTarget();
        // Runs the message that was just queued, so the dashboard is read after the handler has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, figures(home(main)));
    }

    @Test
    public void userDataKeepsTheTeacherAndMessagesThroughAParcel() throws Exception {
        // Sets the teacher, record and one message id, so the parcel round trip can be checked
        // field by field.
        HomeUserInfo info = new HomeUserInfo().parse("{\"has_teacher\":\"1\",\"teacher_id\":\"t1\",\"record_id\":\"r1\","
                + "\"faction_msg_list\":[{\"msg_id\":\"m1\"}]}");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start, so CREATOR reads from the first field written.
        parcel.setDataPosition(0);
        HomeUserInfo copy = HomeUserInfo.CREATOR.createFromParcel(parcel);
        assertEquals("t1 r1 m1", copy.getTeacherId() + " " + copy.getRecordId() + " " + copy.getFactionMsgList().get(0).getMsgId());
    }

    @Test
    public void exchangeTileLoadsTheCashPageWithItsDetailsButton() throws Exception {
        MemberInfo me = Stand.signedIn();
        DLBWebView page = page(R.id.rl_home_jbdh);
        // The cash page URL carries an empty ext_data and the account id as query parameters.
        assertEquals(Stand.stub.base() + "/h5/fetch_cash?ext_data=&acc_id=" + me.getAccountId(),
                shadowOf((WebView) page.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        assertEquals("提现", text(page.findViewById(R.id.tv_activity_tittle)));
        // The right-hand button text comes from this page, and clicking it opens the details list.
        assertEquals("查看明细", text(page.findViewById(R.id.tv_activity_right_2)));
        page.findViewById(R.id.tv_activity_right_2).performClick();
        assertStarted(page, MineYETXMXActivity.class);
    }

    @Test
    public void invitePageSharesThroughTheBridgeAndOpensTheRules() throws Exception {
        Stand.signedIn();
        DLBWebView page = page(R.id.middle_ad);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_ad)).getLastLoadedUrl(), title = text(page.findViewById(R.id.tv_activity_tittle));
        assertEquals("邀请好友", title);
        // Records the kept size before sharing, so the first entry after it is this share's
        // record.
        int kept = Stand.stub.kept.size();
        // Calls the page's bridge with a share command, as the page's script would, passing the
        // page URL and title.
        page.call(new JSONObject().put("cmd", "share").put("param", new JSONObject().put("url", url).put("title", title)
                .put("c", "一起来赚钱").put("img", Stand.stub.base() + "/img/ff9900.png")).toString());
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // Goes down the dialog's layout: content view, its first child, then that child's second
        // child, which holds the platform buttons.
        ViewGroup platforms = (ViewGroup) ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("QQ", text(platforms.getChildAt(1)));
        // Choosing a platform is expected to report the share to the server as a ShareRecord call
        // carrying the page URL.
        platforms.getChildAt(1).performClick();
        Stand.until(() -> Stand.stub.kept.size() > kept);
        JSONObject record = Stand.stub.kept.get(kept);
        assertEquals("Common.ShareRecord", record.getString("service"));
        assertEquals(url, record.getJSONObject("request").getString("share_url"));

        page.findViewById(R.id.tv_activity_right_2).performClick();
        WebView rules = (WebView) Stand.next(page, AwardRuleActivity.class).findViewById(R.id.webview_agreement);
        // The rules screen loads its page after it starts, so the test waits for the reward_rule
        // address; String.valueOf keeps a null URL from throwing.
        Stand.until(() -> String.valueOf(shadowOf(rules).getLastLoadedUrl()).contains("/h5/reward_rule?"));
    }
}
