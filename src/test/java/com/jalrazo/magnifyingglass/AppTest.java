package com.jalrazo.magnifyingglass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import com.jalrazo.magnifyingglass.ad.manager.AdManager;
import com.jalrazo.magnifyingglass.common.PermissionManager;
import com.jalrazo.magnifyingglass.launcher.LauncherActivity;
import com.jalrazo.magnifyingglass.main.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as the phone would: the Application from the manifest, the launcher, then each
 * activity the app starts, from the intent it recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    protected static final String[] CAMERA = {Manifest.permission.CAMERA};
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpPhone() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // PermissionManager's state is static: a granted result clears what an earlier test left.
        PermissionManager.handlePermissionResult(null, PermissionManager.REQUEST_CODE_CAMERA, CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The billing service's first answers (no plan owned) reach this test's Application.
        idle();
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * AdManager is a singleton that outlives each test's Application: it is put back as new.
     */
    @After
    public void tearDownAdManager() throws IllegalAccessException {
        AdManager fresh = new AdManager();
        for (Field field : AdManager.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(AdManager.getInstance(), field.get(fresh));
            }
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Starts the app from its launcher, with the camera granted or not, and returns the main screen.
     */
    protected ActivityController<MainActivity> startMain(boolean camera) {
        if (camera) {
            shadowOf(app).grantPermissions(CAMERA);
        }
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return follow(MainActivity.class);
    }

    /**
     * Opens the next activity the app started, skipping what the system opens (permission dialogs).
     */
    protected <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent intent = started(null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * The user answers the system's permission dialog, which the screen asked for.
     */
    protected void answerPermission(Activity activity, int result) {
        Intent request = started(REQUEST_PERMISSIONS);
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    /**
     * The next started intent with the given action (null: one of the app's own activities).
     */
    protected Intent started(String action) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && (action == null ? intent.getComponent() == null : !action.equals(intent.getAction())));
        return intent;
    }
}
