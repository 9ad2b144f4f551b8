/*
 * Activity lifecycle callbacks, registered on the Application by init, keep the last resumed
 * activity in one shared field; until init runs, getCurrentActivity returns null.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps track of the activity in front, which AdManager shows the interstitial on.
 */
public class AdSdkHelper implements Application.ActivityLifecycleCallbacks {
    private static final AdSdkHelper instance = new AdSdkHelper();

    private Activity currentActivity;

    public static AdSdkHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Pausing leaves the field alone, so a paused activity that has not been destroyed stays
        // current.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the stored activity is cleared, so destroying an older activity after a newer one
        // resumed keeps the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
