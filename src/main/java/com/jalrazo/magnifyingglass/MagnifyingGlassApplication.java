/*
 * Sets up process-wide services before any screen opens. attachBaseContext stores the Application
 * in a static field so getAppContext can supply a Context to code that has none of its own.
 * onCreate then runs library, billing and ad setup in that fixed order.
 */
package com.jalrazo.magnifyingglass;

import com.jalrazo.magnifyingglass.ad.manager.AdManager;
import ads.AdSdkHelper;
import billing.BillingManager;
import startup.AppInitializer;
import utils.ErrorReporter;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MagnifyingGlassApplication extends Application {

    /**
     * Set in attachBaseContext, which runs before onCreate, so getAppContext only works once that
     * callback has happened.
     */
    private static MagnifyingGlassApplication instance;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored here rather than in onCreate so the static context already exists when the
        // initializers below run.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initialize();
    }

    private void initialize() {
        initLibrary();
        initBilling();
        initAds();
    }

    private void initAds() {
        // Any exception from ad setup is reported and swallowed, so the app still starts without
        // ads; library and billing setup have already finished by this point.
        try {
            // The completion callback is empty, and nothing after this call waits for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });

            AdManager.getInstance().init(this)
                    .addAdUnit("ca-app-pub-0000000000000000/0000000001")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000002")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000003")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000004")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000005");
            AdSdkHelper.getInstance().init(this);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void initBilling() {
        BillingManager.getInstance().init(this);
    }

    private void initLibrary() {
        AppInitializer.init();
    }

}
