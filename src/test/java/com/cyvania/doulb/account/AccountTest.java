/*
 * Runs the account screens in Robolectric against the SoapStub service: log-in with captchas,
 * registration with SMS code and agreement, two-step password recovery, log-out, and losing a
 * ticket. Each test prepares the app through Stand (api or signedIn), builds a screen, types and
 * clicks as a user, then runs the main looper with Stand.until until a worker thread's reply shows
 * as a toast, a new captcha image or a started activity. Captchas and SMS codes are read back from
 * the stub for this device and phone, so typed codes pass the service's checks. Results are
 * checked both on screen and in the stored account preferences.
 */
package com.cyvania.doulb.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.loginandregister.AgreementActivity;
import com.cyvania.doulb.ui.activity.loginandregister.FindPassActivity;
import com.cyvania.doulb.ui.activity.loginandregister.ForgetPassActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.activity.loginandregister.RegisterActivity;
import com.cyvania.doulb.ui.activity.mine.MineAccoundActivity;
import com.cyvania.doulb.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Captcha kinds as the stub keys them; the forgot-password screen is checked with the REG
     * kind, not its own.
     */
    private static final String LOGIN = ApiKeys.ExtCodeImage.loginExtCode, REG = ApiKeys.ExtCodeImage.regExtCode;

    /**
     * performClick runs the listener on the test thread at once, so checks made before any request
     * can be asserted right after it.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Runs before and after every test, so work left by the previous test finishes before this one
     * starts and this test's pending replies are handled before teardown.
     */
    @Before
    @After
    public void settle() throws Exception {
        Stand.settle();
    }

    /** Waits for a new captcha image and for every request in flight (the register screen asks twice). */
    private void image(Activity a, Drawable before) throws Exception {
        // Compares Drawable identity: the first load passes null, a refresh passes the image shown
        // before, and any new Drawable object ends the wait.
        Stand.until(() -> shown(a) != before);
        // Waits out the other requests in flight, so a later reply cannot replace the captcha
        // after the test has read it from the stub.
        settle();
    }

    private static Drawable shown(Activity a) {
        return ((ImageView) a.findViewById(R.id.ivExtCode)).getDrawable();
    }

    private LoginActivity loginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // logIn reads the login captcha from the stub, so one must have been issued before it is
        // called.
        image(login, null);
        return login;
    }

    private static void logIn(LoginActivity login, String phone, String pwd) {
        Stand.type(login, R.id.edit_phoneNum, phone);
        Stand.type(login, R.id.edit_pass, pwd);
        // Read at call time: the stub returns the captcha it issued last, so this must follow the
        // latest image load.
        Stand.type(login, R.id.edit_imgCode, Stand.captcha(LOGIN));
        click(login, R.id.btn_login);
    }

    @Test
    public void logInWithCaptcha() throws Exception {
        Stand.api();
        String phone = Stand.newPhone();
        Stand.register(phone, "pw1234");
        LoginActivity login = loginScreen();
        Drawable first = shown(login);
        // Tapping the image asks for a new captcha; the wait below ends only when the Drawable
        // changes.
        click(login, R.id.ivExtCode);
        image(login, first);

        Stand.type(login, R.id.edit_pass, "pw1234");
        click(login, R.id.btn_login);
        // Asserted with no looper run, so the empty phone is rejected on the main thread before
        // any request.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        Drawable second = shown(login);
        logIn(login, phone, "wrong");
        // A failed log-in makes the screen load a new captcha; waiting for it keeps the next
        // logIn's code the current one.
        image(login, second);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        logIn(login, phone, "pw1234");
        Stand.opens(login, FragmentMainActivity.class);
        // A successful log-in stores the account as Stand.signedIn does, including the help flag's
        // fixed text.
        assertEquals(phone, Stand.pref(File.ACCOUNT_NAME));
        assertTrue(Stand.pref(File.LOGIN_TICKET).length() > 0);
        assertEquals("登录过", Stand.pref(File.HAS_HELP_DLB));
    }

    @Test
    public void logInOnAScreenWithNoVersionInfoReachesTheService() throws Exception {
        Stand.api();
        // Clears what the welcome screen leaves, after Stand.api has set it, so the login screen
        // must work without version info.
        Stand.app().setVersionInfo(null);
        // The other two screens are created first; the login below must still reach the service.
        Robolectric.buildActivity(ForgetPassActivity.class).setup();
        Robolectric.buildActivity(RegisterActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stand.type(login, R.id.edit_phoneNum, Stand.newPhone());
        Stand.type(login, R.id.edit_pass, "pw1234");
        click(login, R.id.btn_login);
        // No captcha was typed, so this toast can only come from the service's reply, proving the
        // request was sent.
        Stand.until(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithCodesAndAgreement() throws Exception {
        Stand.api();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tx_register);
        RegisterActivity reg = Stand.next(login, RegisterActivity.class);
        // The register screen loads its captcha on creation; the REG code typed below is the one
        // it shows.
        image(reg, null);

        click(reg, R.id.tx_protocol);
        WebView page = Stand.next(reg, AgreementActivity.class).findViewById(R.id.webview_agreement);
        // The agreement page loads its URL after the activity starts, so the test waits until a
        // URL was loaded.
        Stand.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/h5/register_agree"));

        String phone = Stand.newPhone();
        Stand.type(reg, R.id.edit_phoneNum, phone);
        Stand.type(reg, R.id.edit_imgCode, Stand.captcha(REG));
        click(reg, R.id.btn_sendVerNum);
        TextView send = reg.findViewById(R.id.btn_sendVerNum);
        // Once the code is sent the button shows a countdown text and is disabled.
        Stand.until(() -> send.getText().toString().startsWith("已发送"));
        assertFalse(send.isEnabled());
        // Advancing the main looper's clock 61 seconds runs the countdown out, restoring the
        // resend text and enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重发验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        Stand.type(reg, R.id.edit_verNum, Stand.stub.smsCode(phone));
        Stand.type(reg, R.id.edit_pass, "pw1234");
        click(reg, R.id.btn_registe);
        // Without the agreement checkbox ticked the register button only shows a toast, checked at
        // once with no looper run.
        assertEquals("请仔细阅读用户协议并同意", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.checkbox_agreeProtocol);
        click(reg, R.id.btn_registe);
        // After ticking the box the same click registers, opens the main screen and stores the
        // phone as the account name.
        Stand.opens(reg, FragmentMainActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, Stand.pref(File.ACCOUNT_NAME));
    }

    @Test
    public void forgottenPasswordInTwoSteps() throws Exception {
        Stand.api();
        String phone = Stand.newPhone();
        Stand.register(phone, "pw1234");
        LoginActivity login = loginScreen();
        click(login, R.id.tx_fogetPass);
        ForgetPassActivity forget = Stand.next(login, ForgetPassActivity.class);
        image(forget, null);

        // With nothing typed, the next-step button is refused locally before any request.
        click(forget, R.id.btn_nextStep);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        Stand.type(forget, R.id.edit_phoneNum, phone);
        Stand.type(forget, R.id.edit_imgCode, Stand.captcha(REG));
        click(forget, R.id.btn_sendVerNum);
        Stand.until(() -> ((TextView) forget.findViewById(R.id.btn_sendVerNum)).getText().toString().startsWith("已发送"));
        Stand.type(forget, R.id.edit_verNum, Stand.stub.smsCode(phone));
        click(forget, R.id.btn_nextStep);
        // The next step opens the new-password screen and finishes the one that asked for the
        // phone.
        FindPassActivity find = Stand.next(forget, FindPassActivity.class);
        assertTrue(forget.isFinishing());

        Stand.type(find, R.id.edit_passNew, "new5678");
        Stand.type(find, R.id.edit_passConfirm, "new567");
        click(find, R.id.btn_complete);
        // Mismatched new passwords are refused locally, so the toast is checked without waiting.
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        Stand.type(find, R.id.edit_passConfirm, "new5678");
        click(find, R.id.btn_complete);
        // The matching pair goes to the service; its success toast and the screen finishing end
        // this step.
        Stand.until(() -> "找回密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find.isFinishing());

        // The first login screen is still alive and its captcha still current, so logging in there
        // with the new password proves the change.
        logIn(login, phone, "new5678");
        Stand.opens(login, FragmentMainActivity.class);
        assertEquals(phone, Stand.pref(File.ACCOUNT_NAME));
    }

    @Test
    public void logOutAfterConfirming() throws Exception {
        MemberInfo m = Stand.signedIn();
        MineAccoundActivity account = Robolectric.buildActivity(MineAccoundActivity.class).setup().get();
        // While signed in, the log-out button asks for confirmation in an AlertDialog.
        click(account, R.id.btn_mine_myaccount_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.opens(account, LoginActivity.class);
        assertNull(Stand.pref(File.LOGIN_TICKET));
        assertNull(Stand.pref(File.ACCOUNT_ID));
        // The old ticket is refused by the service after log-out, not only removed from the
        // preferences.
        assertTrue(Stand.app().getDataManager().refreshLogin(String.valueOf(m.getAccountId()), m.getTicket(), m.getTicketTag()).isHasError());

        // logged out now: the button leads to the login screen, no dialog
        click(account, R.id.btn_mine_myaccount_logout);
        Stand.opens(account, LoginActivity.class);
        // The latest dialog is still the first one, so the second click opened no new dialog.
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void staySignedInUntilTheTicketIsUnknown() throws Exception {
        MemberInfo m = Stand.signedIn();
        // Overwrites the stored value so the check below shows the main screen wrote the service's
        // value back.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), 0, File.HAS_REALITY.getContent(), "stale");
        ActivityController<FragmentMainActivity> main = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        // Creating the main screen renews the login from the stored ticket and stores the member's
        // reality value again; the ticket stays the same.
        Stand.until(() -> m.getReality().equals(Stand.pref(File.HAS_REALITY)));
        assertEquals(m.getTicket(), Stand.pref(File.LOGIN_TICKET));

        // Logging out through DoulbApi directly ends the ticket on the service while the app still
        // holds it.
        assertFalse(Stand.app().getDataManager().logout().isHasError());
        // Pausing and resuming makes the main screen check the ticket again; the service refuses
        // it, so the app clears it and goes to login.
        main.pause().resume();
        Stand.opens(main.get(), LoginActivity.class);
        assertNull(Stand.pref(File.LOGIN_TICKET));
        assertTrue(main.get().isFinishing());
    }
}
