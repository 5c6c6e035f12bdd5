/*
 * Drives the gesture-lock screen under Robolectric by sending synthetic touch sequences to its
 * pattern view, then checks the prompt text, the stored pattern and flags, and which activity
 * starts next. draw turns cell numbers 1-9 into screen coordinates, dispatches the gesture and
 * returns the prompt shown afterwards. savePattern writes the three preference entries a stored
 * lock has, so a test can start from a lock that is already set. The tests read and write state
 * through the PreferenceHelper singleton and idle the main looper after acting, so posted UI work
 * has run before results are read.
 */
package com.cyvania.doulb.gesture;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.activity.MainActivity;
import com.cyvania.doulb.ui.activity.WelcomeActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.activity.loginandregister.RegisterActivity;
import com.cyvania.doulb.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Gesture lock (set, switch, unlock) and MainActivity's panel, patterns drawn as touches on LockPatternView. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * Every preference read and write here uses this file name. The assertions only pass if it
     * equals, spelled exactly as it stands, the name the app stores its gesture entries under.
     */
    private static final String LOCK = "gestrueLock";

    /** Touches down on the first cell (1-9, row by row), moves over the others, lifts on the last. */
    private static String draw(Activity lock, int... cells) {
        // The pattern view must already be laid out by setup(), since its width and height fix
        // where every cell lies.
        View view = lock.findViewById(R.id.lpvLock);
        // The grid is taken as a centred square whose side is the shorter view edge, split into
        // thirds. For example, a 900x600 view gives 200-pixel cells.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // A zero size means the view has no layout yet, so every touch would land on the same
        // point; the test fails here instead of drawing nothing.
        assertTrue(size > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The x value is the centring margin, plus the column ((cell-1)%3) times the size,
            // plus half a cell. For cell 6 in a 900x600 view: margin (900-600)/2=150 and column 2,
            // so x=150+200*2.5=650. On the next line y uses row (cell-1)/3 the same way: margin 0
            // and row 1 give y=300.
            float x = (view.getWidth() - size * 3) / 2 + size * ((cells[i] - 1) % 3 + 0.5f);
            float y = (view.getHeight() - size * 3) / 2 + size * ((cells[i] - 1) / 3 + 0.5f);
            // Only the first point opens the gesture with ACTION_DOWN; the later points are MOVE
            // events that pass through each cell's centre in order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Every event shares one down and event time t and has meta state 0; only the action
            // and position differ.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            // The UP is sent at the last cell's position right after its MOVE, which closes the
            // gesture there.
            if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Advances the main looper by 200 ms, so work the view or activity posts after the gesture
        // runs before the prompt is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The prompt text is the result the tests compare, so each draw call reports how the
        // screen judged that one pattern.
        return ((TextView) lock.findViewById(R.id.tvThumb)).getText().toString();
    }

    /**
     * Clicks the positive button of the most recent AlertDialog and then idles the looper. A
     * dialog must already be showing, or getLatestAlertDialog returns null and this throws.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance();
    }

    /**
     * The pattern string is written as comma-separated cell numbers, e.g. "1,2,3,6", the same form
     * the set-up test reads back.
     */
    private static void savePattern(String pattern) {
        prefs().putString(LOCK, 0, ApiKeys.GesturePassword.gesturePassword, pattern);
        // Both flags are set together with the pattern: the switch test shows setGesturePass gates
        // turning the lock on, and gesturePassStatus records that it is on.
        prefs().putBoolean(LOCK, 0, ApiKeys.GesturePassword.setGesturePass, true);
        prefs().putBoolean(LOCK, 0, ApiKeys.GesturePassword.gesturePassStatus, true);
    }

    @Test
    public void setPatternTwiceFromMainActivity() throws Exception {
        Stand.api();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btSetGestureLock).performClick();
        GestureLockActivity lock = Stand.next(main, GestureLockActivity.class);
        // The first valid draw is held, and the user is asked to draw once more.
        assertEquals("请再次绘制手势密码", draw(lock, 1, 2, 3, 6));
        // A second draw that differs is refused. The prompt at the next draw equals the one after
        // the first, so the mismatch restarted the setup.
        assertEquals("与上次绘制不一致，请重新绘制", draw(lock, 1, 2, 3, 5));
        assertEquals("请再次绘制手势密码", draw(lock, 1, 3, 6, 9));
        // The fourth draw must match the third (1,3,6,9), and the stored value is "1,2,3,6,9". So
        // the test relies on the straight line from cell 1 to cell 3 also registering cell 2.
        assertEquals("手势密码设置成功", draw(lock, 1, 2, 3, 6, 9));
        assertEquals("1,2,3,6,9", prefs().getString(LOCK, 0, ApiKeys.GesturePassword.gesturePassword, null));
        assertTrue(prefs().getBoolean(LOCK, 0, ApiKeys.GesturePassword.setGesturePass, false));
        // After success the lock screen finishes itself rather than waiting for the user to leave.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void switchTurnsOnOnlyWithASavedPattern() throws Exception {
        Stand.api();
        Switch sw = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.switch1);
        // No pattern has been set yet, so this click must be refused: a toast, the switch left
        // unchecked, and no status stored.
        sw.performClick();
        assertTrue(ShadowToast.showedToast("请先设置手势密码"));
        assertFalse(sw.isChecked());
        assertFalse(prefs().getBoolean(LOCK, 0, ApiKeys.GesturePassword.gesturePassStatus, false));
        // Setting only the set-pattern flag is enough for the same click to turn the switch on and
        // store the status.
        prefs().putBoolean(LOCK, 0, ApiKeys.GesturePassword.setGesturePass, true);
        sw.performClick();
        assertTrue(sw.isChecked());
        assertTrue(prefs().getBoolean(LOCK, 0, ApiKeys.GesturePassword.gesturePassStatus, false));
    }

    @Test
    public void unlockFromWelcomeThenFiveWrongPatternsClearTheAccount() throws Exception {
        Stand.signedIn();
        // The pattern is saved before WelcomeActivity is built, so the welcome screen finds the
        // lock on and opens the lock screen as its next activity.
        savePattern("1,2,3,6");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        GestureLockActivity lock = Stand.next(welcome, GestureLockActivity.class);
        // The first wrong draw of five reports four attempts left.
        assertEquals("手势密码错误，还可以再绘制4次", draw(lock, 1, 4, 7, 8));
        // Drawing the saved pattern unlocks the app, and MainActivity is the next activity
        // started.
        draw(lock, 1, 2, 3, 6);
        Stand.next(lock, MainActivity.class);

        // A fresh lock screen from FragmentMainActivity starts its own count, so the five wrong
        // draws below use up the whole allowance and raise a dialog.
        FragmentMainActivity home = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        lock = Stand.next(home, GestureLockActivity.class);
        for (int i = 0; i < 5; i++) draw(lock, 1, 4, 7, 8);
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The null default makes this pass whether the ticket was removed or stored as null.
        assertNull(prefs().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null));
        assertNull(prefs().getString(LOCK, 0, ApiKeys.GesturePassword.gesturePassword, null));
        // The default here is true, so the assertion only passes if false was actually stored, not
        // if the key was removed.
        assertFalse(prefs().getBoolean(LOCK, 0, ApiKeys.GesturePassword.gesturePassStatus, true));
    }

    /** In a fresh process the panel's icon runs the welcome's start-up first; then log out, register and log in reach the service. */
    @Test
    public void panelFromItsIconStartsUpThenLogsOutRegistersLogsInAndAsksBeforeExit() throws Exception {
        MemberInfo member = Stand.signedIn();
        Stand.app().setDataManager(null);   // the process is gone, the stored account stays
        Stand.app().setVersionInfo(null);
        // An explicit launcher intent for this package; the check below asserts that the manifest
        // makes MainActivity a launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Stand.app().getPackageName());
        assertTrue(Stand.app().getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(MainActivity.class.getName())));
        // Built with the launcher intent, as a tap on the icon would. Since the data manager and
        // version info were cleared above, the panel opens WelcomeActivity first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        WelcomeActivity welcome = Stand.next(main, WelcomeActivity.class);
        Stand.until(welcome::isFinishing);
        // The welcome screen finishes without starting anything else, so control returns to the
        // panel rather than to another screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNotNull(Stand.app().getVersionInfo());
        assertEquals(member.getAccountName(), ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        main.findViewById(R.id.btnShare).performClick();
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());

        // Tapping the logged-in row and confirming its dialog logs out. The panel then swaps to
        // the logged-out row, and the stored ticket is cleared.
        main.findViewById(R.id.rl_Login_true).performClick();
        confirm();
        Stand.until(() -> main.findViewById(R.id.rl_Login_false).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_Login_true).getVisibility());
        assertNull(prefs().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null));
        // The old ticket is sent to refreshLogin directly, and the result is expected to carry an
        // error, so logging out was also recorded on the server.
        assertTrue(Stand.app().getDataManager().refreshLogin(String.valueOf(member.getAccountId()), member.getTicket(), member.getTicketTag()).isHasError());

        main.findViewById(R.id.btnRegiste).performClick();
        RegisterActivity reg = Stand.next(main, RegisterActivity.class);
        // Registration needs the image code, so the test waits until both the code value and its
        // image are available before typing.
        Stand.until(() -> Stand.captcha(ApiKeys.ExtCodeImage.regExtCode) != null && ((ImageView) reg.findViewById(R.id.ivExtCode)).getDrawable() != null);
        Stand.settle();
        String phone = Stand.newPhone();
        Stand.type(reg, R.id.edit_phoneNum, phone);
        Stand.type(reg, R.id.edit_imgCode, Stand.captcha(ApiKeys.ExtCodeImage.regExtCode));
        reg.findViewById(R.id.btn_sendVerNum).performClick();
        // The SMS code is read back only after the send button has triggered a request for this
        // phone number.
        Stand.until(() -> Stand.stub.smsCode(phone) != null);
        Stand.type(reg, R.id.edit_verNum, Stand.stub.smsCode(phone));
        Stand.type(reg, R.id.edit_pass, "pw1234");
        // The protocol box must be ticked before registering, or the register click is not
        // expected to go through.
        reg.findViewById(R.id.checkbox_agreeProtocol).performClick();
        reg.findViewById(R.id.btn_registe).performClick();
        Stand.opens(reg, FragmentMainActivity.class);
        // A successful registration stores the new phone number as the account name.
        assertEquals(phone, prefs().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_NAME.getContent(), null));
        // Logs out again, so the login path below starts from the logged-out panel.
        main.findViewById(R.id.rl_Login_true).performClick();
        confirm();
        Stand.until(() -> main.findViewById(R.id.rl_Login_false).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = Stand.next(main, LoginActivity.class);
        Stand.until(() -> ((ImageView) login.findViewById(R.id.ivExtCode)).getDrawable() != null);
        Stand.type(login, R.id.edit_phoneNum, phone);
        Stand.type(login, R.id.edit_pass, "pw1234");
        Stand.type(login, R.id.edit_imgCode, Stand.captcha(ApiKeys.ExtCodeImage.loginExtCode));
        login.findViewById(R.id.btn_login).performClick();
        Stand.opens(login, FragmentMainActivity.class);
        // A second launch from the icon now shows the new account and starts no activity, so no
        // welcome screen is needed once the process state is loaded.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals(phone, ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());

        // The back key on the panel asks before leaving; confirming makes the activity finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm();
        assertTrue(main.isFinishing());
    }

    @Test
    public void threePointPatternIsRefused() throws Exception {
        Stand.service();
        // The reset extra opens the lock screen in set-up mode, with no stored pattern needed.
        Intent reset = new Intent().putExtra(ApiKeys.GesturePassword.resetGesturePassword, true);
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, reset).setup().get();
        assertEquals("至少连接4个点，请重新绘制", draw(lock, 1, 2, 3));
        assertEquals("请再次绘制手势密码", draw(lock, 1, 2, 3, 6));
        // A three-cell draw is refused on the confirming step too, and nothing is stored.
        assertEquals("至少连接4个点，请重新绘制", draw(lock, 1, 2, 3));
        assertNull(prefs().getString(LOCK, 0, ApiKeys.GesturePassword.gesturePassword, null));

        savePattern("1,2,3,6");
        // The check extra opens it in unlock mode against the saved pattern. A too-short draw
        // there counts as a failed attempt (four left) and leaves the screen open.
        Intent check = new Intent().putExtra(ApiKeys.GesturePassword.checkGesturePassword, true);
        lock = Robolectric.buildActivity(GestureLockActivity.class, check).setup().get();
        assertEquals("至少连接4个点，请重新绘制，还可以再绘制4次", draw(lock, 4, 5, 6));
        assertFalse(lock.isFinishing());
    }
}
