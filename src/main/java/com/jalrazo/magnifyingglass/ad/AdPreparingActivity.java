/*
 * Shows a holding screen for one second, then closes it and asks AdManager to show an ad.
 */
package com.jalrazo.magnifyingglass.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.ad.manager.AdManager;

public class AdPreparingActivity extends Activity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, AdPreparingActivity.class);
        // Android requires this flag when the caller's context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_preparing);

        // Nothing cancels this callback, so it runs on the main thread after 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdPreparingActivity.this.finish();
                AdManager.getInstance().showAd();
            }
        }, 1000L);
    }

    /**
     * Not calling super keeps the screen open until the delayed callback closes it.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored while the ad is being prepared.
    }
}
