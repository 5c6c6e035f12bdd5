package com.cyvania.doulb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.w3c.dom.Element;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Dtest=StartApp; left out of the default run): plays the host's part. Starts the
 * manifest's launcher activity against the stand-in, grants the permissions it asks for, runs the main looper and
 * prints each screen that opens (its activity and visible texts), following the activities it starts for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Stand.service();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).denyPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the manifest's first launcher entry, as a phone starts the app (MainActivity has a second icon)
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Element launcher = (Element) XPathFactory.newInstance().newXPath().evaluate("//activity[.//category/@*[local-name()='name']='"
                + Intent.CATEGORY_LAUNCHER + "'][1]", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.File("src/main/AndroidManifest.xml")), XPathConstants.NODE);
        next.setClassName(app, app.getPackageName() + launcher.getAttribute("android:name"));
        List<Activity> screens = new ArrayList<>();
        for (int quiet = 0; quiet < 200; quiet++) { // stops after 10 s of app time with no new screen
            if (next != null) { // the screen left is printed as it was; then the host creates the next one
                if (!screens.isEmpty()) print(screens.get(screens.size() - 1));
                screens.add(Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get());
                quiet = 0; next = null;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20); // the app's calls answer from worker threads
            for (Activity a : screens) {
                Intent started = shadowOf(a).getNextStartedActivity();
                if (started == null) continue;
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) next = started;
                else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) grant(a);
                else System.out.println("start: outside the app: " + started);
            }
        }
        print(screens.get(screens.size() - 1));
    }

    private static void grant(Activity a) { // the user allows what the system's permission dialog asks
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        System.out.println("start: permissions allowed " + String.join(", ", request.requestedPermissions));
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void print(Activity a) {
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        System.out.println("start: screen " + a.getClass().getName() + " " + texts);
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
