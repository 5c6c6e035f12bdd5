/*
 * Drives the Mine tab's account screens under Robolectric. Each test signs in with Stand.signedIn
 * (or only calls Stand.service), builds an activity, clicks views, and checks the texts, toasts,
 * dialogs, started activities and stored preferences that follow. The dialog helpers are used in a
 * fixed order: yes accepts a confirmation, alert hands Stand.until a check for the next dialog's
 * message, and yes accepts that one too. put writes straight into the same preference file, so a
 * test can change stored account fields and watch a screen read them back. Server effects are
 * checked through DoulbApi calls or the last JSON record in Stand.stub.kept.
 */
package com.cyvania.doulb.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.activity.mine.MineAboutActivity;
import com.cyvania.doulb.ui.activity.mine.MineAccoundActivity;
import com.cyvania.doulb.ui.activity.mine.MineChangeNickActivity;
import com.cyvania.doulb.ui.activity.mine.MineChangePwdActivity;
import com.cyvania.doulb.ui.activity.mine.MineFeedBackActivity;
import com.cyvania.doulb.ui.activity.mine.MineQDActivity;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.SignDateCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's account jobs against the stand-in: profile, sign-in, account, password, nickname, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {
    /**
     * Preference file name, read once from File.FILE_NAME. put writes every key into this file,
     * and the profile test expects the Mine tab to show those values after a resume.
     */
    private static final String F = File.FILE_NAME.getContent();

    /**
     * The value is passed through unchanged, including null. The account test passes null for
     * LOGIN_TICKET and then expects the card row to lead to LoginActivity.
     */
    private static void put(File key, String value) {
        PreferenceHelper.getInstance().putString(F, 0, key.getContent(), value);
    }

    /**
     * The view is cast to TextView, so id must name a TextView in a's current layout. A missing id
     * makes getText throw NullPointerException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The check needs the latest dialog to exist, to be showing, and to carry exactly this
     * message. String.valueOf turns a missing message into the text "null", which never equals a
     * real message.
     */
    private static AlertDialog alert(String message) throws InterruptedException {
        Stand.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The latest dialog is read again after the wait, so the caller gets the dialog that
        // matched, as long as no newer one has appeared since.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the positive button of the dialog shown last, then idles the main looper so tasks the
     * click posted run before the next step. If no dialog has ever been shown, this throws
     * NullPointerException.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheSavedAccountAndRefreshesOnResume() throws Exception {
        MemberInfo m = Stand.signedIn();
        ActivityController<FragmentMainActivity> c = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        FragmentMainActivity main = c.get();
        main.findViewById(R.id.ll_tab_bottom_mine).performClick();
        // This is a reference comparison. It passes once the app holds a MemberInfo object other
        // than the one signedIn returned, meaning the member info was replaced, not just edited.
        Stand.until(() -> Stand.app().getMemberInfo() != m);
        // With no nickname stored, the nickname view is expected to show the account name.
        assertEquals(m.getAccountName(), text(main, R.id.tv_mine_nickName));
        assertEquals("普通用户", text(main, R.id.tv_mine_grade));
        assertEquals("未实名", text(main, R.id.tv_mine_rz));
        // These three fields are stored directly, without any server call, so only the resume path
        // can bring them onto the screen.
        put(File.NK_NAME, "星辰");
        put(File.IS_FINANCIAL, "1");
        put(File.HAS_REALITY, "1");
        // Pausing and then resuming runs onResume, which must re-read the preferences. Without
        // this, the view would still show the values from setup.
        c.pause().resume();
        assertEquals("星辰", text(main, R.id.tv_mine_nickName));
        assertEquals("理财师", text(main, R.id.tv_mine_grade));
        assertEquals("已实名", text(main, R.id.tv_mine_rz));
    }

    @Test
    public void dailySignInMarksTheMonthAndRefusesASecondSign() throws Exception {
        Stand.signedIn();
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        // QD_DAY is written after the main activity starts. The test waits for it before opening
        // the sign-in screen.
        Stand.until(() -> Stand.pref(File.QD_DAY) != null);
        main.findViewById(R.id.ll_tab_bottom_mine).performClick();
        main.findViewById(R.id.iv_me_qiandao).performClick();
        MineQDActivity qd = Stand.next(main, MineQDActivity.class);
        Stand.until(() -> text(qd, R.id.tvSignDays).equals("本月累计签到1天"));
        Calendar now = Calendar.getInstance();
        // QD_DAY holds a bracketed list of day numbers. Signing on day 7 must leave exactly "[7]",
        // one signed day.
        assertEquals("[" + now.get(Calendar.DAY_OF_MONTH) + "]", Stand.pref(File.QD_DAY));
        qd.finish();
        // A second sign-in screen is built directly rather than through the Mine tab, to check
        // what a reopened screen reads.
        MineQDActivity again = Robolectric.buildActivity(MineQDActivity.class).setup().get();
        // Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded. For MONTH 2 and
        // day 5 the key ends "-3-5", not "-03-05".
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        assertTrue(SignDateCache.getInstance().getSignDates().contains(today));
        Stand.until(() -> text(again, R.id.tvSignDays).equals("本月累计签到1天"));
        // Drawing the calendar view onto a bare Canvas lets Robolectric's shadow record the
        // circles. Exactly one circle is expected, matching the single signed day, in the asserted
        // colour.
        Canvas canvas = new Canvas();
        again.findViewById(R.id.cvContent).draw(canvas);
        assertEquals(1, shadowOf(canvas).getCirclePaintHistoryCount());
        assertEquals(0xddd2d2d2, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
    }

    @Test
    public void myAccountOpensServerPagesAndItsRows() throws Exception {
        Stand.signedIn();
        MineAccoundActivity acc = Robolectric.buildActivity(MineAccoundActivity.class).setup().get();
        assertEquals(View.VISIBLE, acc.findViewById(R.id.mine_account_auth_1).getVisibility());
        // The real-name row opens DLBWebView with a URL carried in the PageConfig.url extra.
        acc.findViewById(R.id.my_accound_shiming).performClick();
        DLBWebView web = Stand.next(acc, DLBWebView.class);
        assertTrue(web.getIntent().getStringExtra(ApiKeys.PageConfig.url).contains("/h5/ext_data?"));
        acc.findViewById(R.id.my_accound_mima).performClick();
        Stand.next(acc, MineChangePwdActivity.class);
        acc.findViewById(R.id.my_accound_nicheng).performClick();
        Stand.next(acc, MineChangeNickActivity.class);
        // Clearing the login ticket makes the card row send the user to LoginActivity instead of
        // its own screen.
        put(File.LOGIN_TICKET, null);
        acc.findViewById(R.id.my_accound_card).performClick();
        Stand.next(acc, LoginActivity.class);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        MemberInfo m = Stand.signedIn();
        MineChangePwdActivity a = Robolectric.buildActivity(MineChangePwdActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.mine_change_pwd_old)).setText("pw1234");
        ((TextView) a.findViewById(R.id.mine_change_pwd_new_one)).setText("new5678");
        ((TextView) a.findViewById(R.id.mine_change_pwd_new_two)).setText("new5679");
        a.findViewById(R.id.bt_mine_about_commit).performClick();
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        // After a mismatch, the first new-password field is cleared.
        assertEquals("", text(a, R.id.mine_change_pwd_new_one));
        ((TextView) a.findViewById(R.id.mine_change_pwd_new_one)).setText("new5678");
        ((TextView) a.findViewById(R.id.mine_change_pwd_new_two)).setText("new5678");
        a.findViewById(R.id.bt_mine_about_commit).performClick();
        // Accepts the confirmation dialog, waits for the success message, then accepts that
        // dialog. Only after this does LoginActivity start and the ticket become null.
        yes();
        alert("您的密码修改成功.");
        yes();
        Stand.next(a, LoginActivity.class);
        assertNull(Stand.pref(File.LOGIN_TICKET));
        // The new password is verified through the API itself. The login captcha image is fetched
        // first, then Stand.captcha supplies the code passed to login with the new password.
        DoulbApi api = Stand.app().getDataManager();
        assertFalse(api.getExtCodeImg(ApiKeys.ExtCodeImage.loginExtCode).isHasError());
        assertFalse(api.login(m.getAccountName(), "new5678", Stand.captcha(ApiKeys.ExtCodeImage.loginExtCode), "1").isHasError());
    }

    @Test
    public void nicknameChangesOnceOnly() throws Exception {
        Stand.signedIn();
        MineAccoundActivity acc = Robolectric.buildActivity(MineAccoundActivity.class).setup().get();
        acc.findViewById(R.id.my_accound_nicheng).performClick();
        MineChangeNickActivity nick = Stand.next(acc, MineChangeNickActivity.class);
        // Submitting with an empty field must only show the toast.
        nick.findViewById(R.id.bt_mine_change_nick).performClick();
        assertEquals("请先输入新昵称", ShadowToast.getTextOfLatestToast());
        ((TextView) nick.findViewById(R.id.mine_change_nick)).setText("星辰");
        nick.findViewById(R.id.bt_mine_change_nick).performClick();
        yes();
        alert("您的昵称修改成功.");
        yes();
        // After the success dialog is accepted, the nickname screen finishes itself and has stored
        // NK_NAME.
        assertTrue(nick.isFinishing());
        assertEquals("星辰", Stand.pref(File.NK_NAME));
        // Delivers RESULT_OK to the account screen as if the nickname screen had returned, using
        // nick's intent as the request, so the account screen's result handling refreshes the
        // nickname row.
        shadowOf(acc).receiveResult(nick.getIntent(), android.app.Activity.RESULT_OK, null);
        Stand.until(() -> text(acc, R.id.mine_account_nicheng_1).equals("星辰"));
        // Once a nickname is set, the same row shows a refusal dialog instead of opening the
        // nickname screen again.
        acc.findViewById(R.id.my_accound_nicheng).performClick();
        alert("您已更改过昵称,无法再次更改.");
    }

    @Test
    public void aboutShowsVersionAddressHotlineAndFeedback() throws Exception {
        // This test only starts the service; the about screen does not need a signed-in account.
        Stand.service();
        MineAboutActivity about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version, text(about, R.id.tv_mine_about_version));
        // The version text is tapped ten times, after which the latest toast must begin with the
        // service-address prefix.
        for (int i = 0; i < 10; i++) about.findViewById(R.id.tv_mine_about_version).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务地址:"));
        about.findViewById(R.id.tv_call_our).performClick();
        // The hotline row shows a dialog whose message is the number, and accepting it requests
        // CALL_PHONE.
        assertEquals("400-555-0100", shadowOf(alert("400-555-0100")).getMessage().toString());
        yes();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow application so that later permission checks
        // pass. The result callback is then invoked by hand with the request code the screen is
        // given.
        shadowOf(Stand.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(10088, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call intent must use ACTION_CALL with a tel: URI built from the same number.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-555-0100", call.getDataString());
        about.findViewById(R.id.bt_mine_about_commit).performClick();
        Stand.next(about, MineFeedBackActivity.class);
    }

    @Test
    public void feedbackNeedsAContactAndIsKept() throws Exception {
        MemberInfo m = Stand.signedIn();
        MineFeedBackActivity fb = Robolectric.buildActivity(MineFeedBackActivity.class).setup().get();
        ((TextView) fb.findViewById(R.id.mine_feedback_text)).setText("签到 很好");
        // Text alone is refused; a phone number or email is required.
        fb.findViewById(R.id.bt_mine_about_commit).performClick();
        assertEquals("请输入手机号或邮箱", ShadowToast.getTextOfLatestToast());
        ((TextView) fb.findViewById(R.id.mine_feedback_number)).setText("a@b.example");
        fb.findViewById(R.id.bt_mine_about_commit).performClick();
        yes();
        alert("感谢您的支持");
        // The newest record is the one this submit added. Its acc_id is compared as a string.
        JSONObject kept = Stand.stub.kept.get(Stand.stub.kept.size() - 1);
        assertEquals("Common.Feedback", kept.getString("service"));
        assertEquals(String.valueOf(m.getAccountId()), kept.getJSONObject("request").getString("acc_id"));
        assertEquals("a@b.example", kept.getJSONObject("request").getString("contact_way"));
        // The note is sent URL-encoded as UTF-8, so the space becomes "+". For example, a note "a
        // b" arrives as "a+b".
        assertEquals(URLEncoder.encode("签到 很好", "utf-8"), kept.getJSONObject("request").getString("note"));
    }
}
