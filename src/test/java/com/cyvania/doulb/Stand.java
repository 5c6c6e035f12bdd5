package com.cyvania.doulb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.PhoneInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.util.ActivityStack;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.InstanceHolder;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import soapstub.SoapStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in service on loopback, the app pointed at it, a signed-in account, the looper run. */
public final class Stand {
    public static SoapStub stub;

    private Stand() {}

    public static BaseApplication app() {
        return BaseApplication.getInstance();
    }

    /**
     * The stand-in started once, the app's address setting pointed at it, and a device id as a phone has one.
     * The app's helpers are singletons that outlive a test's application: reset as the app resets them.
     */
    public static void service() throws Exception {
        settle();
        app().onLowMemory();
        UserApi.release();
        ErrorHandler.reset();
        ToastHelper.reset();
        InstanceHolder.clear();
        ActivityStack.finishAll();
        if (System.getProperty("stand.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        if (stub == null) stub = SoapStub.start(0);
        System.setProperty("doulb.service.url", stub.url());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "4f3e2d1c0b0a9988");
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** What the welcome screen leaves behind before any other screen: the data manager with the version and its key. */
    public static DoulbApi api() throws Exception {
        service();
        app().setDataManager(DoulbApi.getInstance(app()));
        ReturnValue rv = app().getDataManager().getVersionInfo();
        assertFalse(rv.getMessage(), rv.isHasError());
        app().setVersionInfo((VersionInfo) rv.getReturnObject());
        return app().getDataManager();
    }

    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** The captcha of that kind that the stand-in issued to this device last (after the app asked for one). */
    public static String captcha(String imgType) {
        return stub.captcha(PhoneInfo.getInstance().getPhoneID(), imgType);
    }

    /** Registers the phone on the stand-in through DoulbApi. */
    public static MemberInfo register(String phone, String pwd) throws Exception {
        DoulbApi api = app().getDataManager() != null ? app().getDataManager() : api();
        assertFalse(api.getExtCodeImg(ApiKeys.ExtCodeImage.regExtCode).isHasError());
        String code = captcha(ApiKeys.ExtCodeImage.regExtCode);
        assertFalse(api.sendMobileCode(phone, code, "1", 1).isHasError());
        ReturnValue rv = api.register(phone, pwd, code, "1", stub.smsCode(phone), "1");
        assertFalse(rv.getMessage(), rv.isHasError());
        return (MemberInfo) rv.getReturnObject();
    }

    /** A new account, registered and stored as LoginActivity's saveAccount stores it. */
    public static MemberInfo signedIn() throws Exception {
        api();
        MemberInfo m = register(newPhone(), "pw1234");
        app().setMemberInfo(m);
        PreferenceHelper p = PreferenceHelper.getInstance();
        String f = File.FILE_NAME.getContent();
        p.putString(f, 0, File.ACCOUNT_ID.getContent(), String.valueOf(m.getAccountId()));
        p.putString(f, 0, File.ACCOUNT_NAME.getContent(), m.getAccountName());
        p.putString(f, 0, File.LOGIN_TICKET.getContent(), m.getTicket());
        p.putString(f, 0, File.TICKET_TAG.getContent(), m.getTicketTag());
        p.putString(f, 0, File.HAS_REALITY.getContent(), m.getReality());
        p.putString(f, 0, File.NK_NAME.getContent(), m.getNickName());
        p.putString(f, 0, File.IS_FINANCIAL.getContent(), m.getFinancierStatus());
        p.putString(f, 0, File.HAS_HELP_DLB.getContent(), "登录过");
        return m;
    }

    /** Runs the looper until the app's worker threads are done and their replies handled, so no test sees another's replies. */
    public static void settle() throws Exception {
        Field f = ThreadPool.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock 50 ms a step, until the condition holds: the app's calls answer from worker threads. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the looper until the activity starts another, and gives that intent. */
    public static Intent started(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the looper until the activity starts another, and checks that it is the expected screen. */
    public static void opens(Activity from, Class<?> expected) throws InterruptedException {
        assertEquals(expected.getName(), started(from).getComponent().getClassName());
    }

    /** Types the text into the screen's field, as a user does. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Runs the looper until the activity starts another, and starts that one as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent started = started(from);
        assertNotNull(started.getComponent());
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().equals(expected.getName()));
        return (T) Robolectric.buildActivity((Class<Activity>) (Class<?>) expected, started).setup().get();
    }

    /** Every network disconnected, so the app's NetworkHelper finds none. */
    public static void offline() {
        for (NetworkInfo n : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** A value of the account preferences, as the app reads it. */
    public static String pref(File key) {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, key.getContent(), null);
    }
}
