/*
 * Gets the launch intent the package manager builds for the app package, checks that it names
 * MainActivity, starts that activity through Robolectric and writes a non-empty screenshot of its
 * first screen.
 */
package com.fennoto.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start: the manifest's launcher opens MainActivity; a picture of the screen is written. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreen() throws Exception {
        TestSupport.freshProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fennoto.scan");
        // getLaunchIntentForPackage returns null when the manifest has no launcher entry, so a
        // missing entry fails the test here.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The class is loaded from the intent's component name, so the activity started is the one
        // the launcher intent resolves to.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        TestSupport.idle();
        File png = TestSupport.screenshot(activity, "main");
        System.out.println("screenshot: " + png.getAbsolutePath());
        // File.length gives 0 both for an empty file and for one that was never written, so either
        // case fails.
        assertTrue(png.length() > 0);
    }
}
