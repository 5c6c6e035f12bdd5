/*
 * Robolectric starts the application named in the manifest. The first test checks that it is
 * BaseApplication, that the class's static instance is that same object, and that the image loader
 * was set up during startup. The second test inflates every file in the layout folder with a
 * themed activity and looks up each resource id by reflection on R.layout.
 */
package com.cyvania.doulb;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyvania.doulb.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationStartsAsTheManifestNamesIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The path is relative to the working directory, so the test must run from the module
        // folder.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // A FrameLayout parent with attachToRoot false makes the layout's params resolve
                // without attaching it. A file without a matching R.layout field fails through
                // NoSuchFieldException.
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                // Inflation errors are rethrown with the layout's name, so a failure shows which
                // file broke.
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
