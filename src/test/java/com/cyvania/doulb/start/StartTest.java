package com.cyvania.doulb.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.WelcomeActivity;
import com.cyvania.doulb.ui.activity.YinDaoActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.util.LogReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The order matters: assertArrayEquals compares these with the app's own request element by
     * element, and denyPermissions and grantPermissions take the same three.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @After
    public void noUpdate() {
        System.clearProperty("soapstub.version");
        System.clearProperty("soapstub.apk");
        System.clearProperty("soapstub.lowest");
    }

    private static WelcomeActivity welcome() {
        // setup() takes the activity through create, start and resume, so the start work has
        // already begun when the activity is returned.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** A fresh start uploads the waiting crash log's text and clears it, opens the guide; its last page's button opens login. */
    @Test
    public void freshStartShowsTheGuideThenLogin() throws Exception {
        Stand.service();
        // Writing the log before welcome() is built lets the start find a crash report waiting.
        File log = new File(LogReporter.getInstance().getLogFilePath());
        String crash = "java.lang.NullPointerException: 崩溃\n\tat com.cyvania.doulb.Main.run(Main.java:1)";
        Files.write(log.toPath(), crash.getBytes("UTF-8"));
        // The size is taken before the start so the assertions below read the first request kept
        // by this start, not one kept earlier.
        int kept = Stand.stub.kept.size();
        YinDaoActivity guide = Stand.next(welcome(), YinDaoActivity.class);
        // The assertions below run only after the log file is gone, that is, once the start has
        // dealt with it.
        Stand.until(() -> !log.exists());
        assertEquals("Version.AppBugReport", Stand.stub.kept.get(kept).getString("service"));
        // The text must come back byte for byte, including the non-ASCII message and the newline
        // and tab, so it was written and read as UTF-8.
        assertEquals(crash, Stand.stub.kept.get(kept).getJSONObject("request").getString("log_msg"));

        ViewPager pager = guide.findViewById(R.id.welcome_pager);
        // Four pages have indexes 0 to 3, so index 3 is the last page and index 2 the one before
        // it.
        assertEquals(4, pager.getAdapter().getCount());
        View button = guide.findViewById(R.id.btn_yindao);
        pager.setCurrentItem(2);
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Stand.next(guide, LoginActivity.class);
        // The guide finishes itself, so going back from login does not show it again.
        assertTrue(guide.isFinishing());
    }

    /** A stored ticket opens the main screen; back twice there leaves the app. */
    @Test
    public void storedTicketOpensTheMainScreen() throws Exception {
        Stand.signedIn();
        FragmentMainActivity main = Stand.next(welcome(), FragmentMainActivity.class);
        // The same down event is sent twice. The first send only shows the toast and leaves the
        // screen open; the second closes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /** Refused: the settings dialog opens the app's settings page; back from there it asks again and goes on. */
    @Test
    public void refusedPermissionShowsTheSettingsDialog() throws Exception {
        Stand.service();
        // The permissions are denied before welcome() is built, so the start's check finds them
        // missing and asks for them.
        shadowOf(Stand.app()).denyPermissions(PERMISSIONS);
        WelcomeActivity w = welcome();
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(w).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(w).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        int denied = PackageManager.PERMISSION_DENIED;
        // One denial for each of the three permissions acts out a user who refuses them all.
        w.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied, denied});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限提示信息", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it has to run before the next started
        // intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(w).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The permissions are granted before the settings result comes back, so the check that
        // follows succeeds and the start goes on to the guide.
        shadowOf(Stand.app()).grantPermissions(PERMISSIONS);
        shadowOf(w).receiveResult(settings, Activity.RESULT_OK, null);
        Stand.next(w, YinDaoActivity.class);
    }

    /** The stand-in offers version 2 with a file: the download dialog, the file in the cache, the install dialog. */
    private static WelcomeActivity update(String lowest) throws Exception {
        // Four known bytes let the download test compare what lands in the cache with what was
        // served.
        File apk = File.createTempFile("doulb", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3, 4});
        // All three properties are set before Stand.service() and welcome(), so the first version
        // request already sees the offer.
        System.setProperty("soapstub.version", "2");
        System.setProperty("soapstub.apk", apk.getPath());
        System.setProperty("soapstub.lowest", lowest);
        Stand.service();
        WelcomeActivity w = welcome();
        // The update dialog comes up only after the version reply arrives, so the test waits for
        // it instead of reading it at once.
        Stand.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return w;
    }

    @Test
    public void newerVersionIsDownloadedThenInstalled() throws Exception {
        // With lowest "1" the update is optional. update("2") in the next test makes it forced.
        WelcomeActivity w = update("1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the download finishes, the install dialog replaces the download dialog as the
        // latest one, so the wait ends as soon as the latest dialog is a different one.
        Stand.until(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本安装", shadowOf(install).getTitle().toString());
        // The download is stored under the fixed name doulb.apk in the cache, whatever name the
        // temp file has.
        File file = new File(w.getCacheDir(), "doulb.apk");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(file.toPath()));
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + file.getPath(), view.getDataString());
    }

    /** Below the lowest version the update is forced: cancel closes the app instead of going on. */
    @Test
    public void forcedUpdateCancelClosesTheApp() throws Exception {
        WelcomeActivity w = update("2");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.isFinishing());
        // With no started activity, the app did not go on to the guide or login after the cancel.
        assertNull(shadowOf(w).getNextStartedActivity());
    }
}
