/*
 * Checks the app's start path: the application object is the app's own MagnifyingGlassApplication,
 * the package's launch intent targets LauncherActivity, and that activity finishes and hands on to
 * MainActivity in a new task.
 */
package com.jalrazo.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrazo.magnifyingglass.launcher.LauncherActivity;
import com.jalrazo.magnifyingglass.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void theApplicationStartsAndTheLauncherHandsOnToTheMainScreen() {
        assertTrue(app instanceof MagnifyingGlassApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so the hand-off and finish
        // must happen within those steps for the checks below to pass.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertTrue(launcher.isFinishing());
        Intent main = started(null);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
