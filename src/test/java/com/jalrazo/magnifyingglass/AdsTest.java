/*
 * Drives the app's ad flow through AppTest's launcher helpers and checks screen state together
 * with the messages logged under the AdNetwork tag, which record each load and show in order.
 * Tests cover the consent step on first start, loading the main banner and moving on to another
 * unit after a failure, the interstitial shown from AdPreparingActivity, and the preview's banner
 * units. They also cover how a purchase reported through ProTest.storeReports turns ads off. Most
 * tests start the app more than once, because the first start only settles consent and logs no ad
 * request.
 */
package com.jalrazo.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jalrazo.magnifyingglass.ad.AdPreparingActivity;
import com.jalrazo.magnifyingglass.ad.manager.AdManager;
import com.jalrazo.magnifyingglass.main.MainActivity;
import com.jalrazo.magnifyingglass.preview.PreviewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ads.AdGate;
import ads.AdSdkHelper;
import billing.BillingManager;
import consent.ConsentManager;

public class AdsTest extends AppTest {
    /**
     * Expected log suffix for the first interstitial unit, compared in the first test's exact list
     * of log entries.
     */
    private static final String FIRST_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000001";

    /**
     * What the ad network answered, in order.
     */
    private static List<String> network() {
        // Returns every AdNetwork message logged so far in this test, in logging order. An extra,
        // duplicate or reordered entry therefore fails the tests that compare whole lists.
        return ShadowLog.getLogsForTag("AdNetwork").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static ViewGroup banner(MainActivity main) {
        // Holds the banner: hidden when no ad is shown, with the AdView as child 0 once one loads.
        return main.findViewById(R.id.ads_container);
    }

    @Test
    public void theFirstStartAsksForConsentAndTheNextLoadsTheBannerAndAnInterstitial() {
        // Before any start, requests are not allowed. The first start allows them but logs nothing
        // to AdNetwork, so that start requested no ad.
        assertFalse(ConsentManager.canRequestAds());
        MainActivity first = startMain(true).get();
        assertTrue(ConsentManager.canRequestAds());
        assertEquals(View.GONE, banner(first).getVisibility());
        assertTrue(network().isEmpty());

        // Only the second start requests ads. The log must hold exactly two entries, banner before
        // interstitial, and AdSdkHelper must point at this newest activity rather than the first.
        MainActivity second = startMain(true).get();
        assertSame(second, AdSdkHelper.getInstance().getCurrentActivity());
        assertEquals(Arrays.asList("loaded ca-app-pub-0000000000000000/0000000006", "loaded " + FIRST_INTERSTITIAL), network());
        assertEquals(View.VISIBLE, banner(second).getVisibility());
        assertTrue(banner(second).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aFailedTopBannerHandsOnToTheBottomUnit() {
        startMain(true);
        MainActivity main = startMain(true).get();
        ((AdView) banner(main).getChildAt(0)).getAdListener().onAdFailedToLoad(new LoadAdError(3, "No fill"));
        // Idling runs the reload that the failure callback above starts. The container must still
        // hold exactly one child and stay visible, so the failed view is replaced rather than
        // joined by a second.
        idle();
        assertTrue(network().contains("loaded ca-app-pub-0000000000000000/0000000007"));
        assertEquals(1, banner(main).getChildCount());
        assertEquals(View.VISIBLE, banner(main).getVisibility());
    }

    @Test
    public void aLoadedInterstitialShowsBehindThePreparingScreen() {
        // The first start only grants consent and the second logs a loaded interstitial. On the
        // third start follow asserts that the app started AdPreparingActivity.
        startMain(true);
        startMain(true);
        MainActivity main = startMain(true).get();
        ActivityController<AdPreparingActivity> preparing = follow(AdPreparingActivity.class);
        // Back is ignored while the preparing screen is up. After one second of main-looper time
        // it finishes itself, the interstitial is logged as shown on it, and the main screen keeps
        // running.
        preparing.get().onBackPressed();
        assertFalse(preparing.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preparing.get().isFinishing());
        assertTrue(network().contains("interstitial shown on AdPreparingActivity"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void thePreviewTriesItsBannerUnitThenTheFallbackAndStaysHidden() {
        // Capturing from the second start opens the preview. Its last two AdNetwork entries must
        // be the preview unit's failure followed by the fallback's, and the ad layout stays gone
        // after both fail.
        startMain(true);
        MainActivity main = startMain(true).get();
        click(main, R.id.capture);
        PreviewActivity preview = follow(PreviewActivity.class).get();
        List<String> network = network();
        assertEquals(Arrays.asList("failed <PREVIEW_BANNER_AD_UNIT_ID>", "failed <PREVIEW_FALLBACK_BANNER_AD_UNIT_ID>"),
                network.subList(network.size() - 2, network.size()));
        assertEquals(View.GONE, preview.findViewById(R.id.preview_rl_ad_layout).getVisibility());
    }

    @Test
    public void aProUserGetsNoBannerAndNoInterstitial() throws Exception {
        startMain(true);
        // The purchase is reported after the consent start but before the next one, so that start
        // skips ads entirely: no AdNetwork entries, no child view, container gone.
        ProTest.storeReports(BillingClient.BillingResponseCode.OK,
                ProTest.purchase(BillingManager.MONTHLY, Purchase.PurchaseState.PURCHASED));
        MainActivity main = startMain(true).get();
        assertEquals(View.GONE, banner(main).getVisibility());
        assertEquals(0, banner(main).getChildCount());
        assertTrue(network().isEmpty());
    }

    @Test
    public void adsMayShowUnlessProAndMayBeRequestedOnlyWithConsent() throws Exception {
        // isAllowed depends only on the purchase, while canShowAd also needs consent. Before any
        // start ads are allowed but not showable, after the first start both hold, and a yearly
        // purchase turns both off.
        assertTrue(AdGate.isAllowed());
        assertFalse(AdGate.canShowAd());
        startMain(true);
        assertTrue(AdGate.canShowAd());
        ProTest.storeReports(BillingClient.BillingResponseCode.OK,
                ProTest.purchase(BillingManager.YEARLY, Purchase.PurchaseState.PURCHASED));
        assertFalse(AdGate.isAllowed());
        assertFalse(AdGate.canShowAd());
    }

    @Test
    public void theInterstitialUnitsAreTriedInOrderAndNoSecondLoadStartsWhileOneIsLoaded() {
        MainActivity main = startMain(true).get();
        // A separate AdManager tries units in the order they were added. 'unknown-unit' fails, the
        // next loads, and the third is never tried, as the exact two-entry log shows.
        AdManager ads = new AdManager().init(app).addAdUnit("unknown-unit").addAdUnit("ca-app-pub-1/2").addAdUnit("ca-app-pub-3/4");
        ads.load(main);
        idle();
        assertEquals(Arrays.asList("failed unknown-unit", "loaded ca-app-pub-1/2"), network());
        // A second load while an interstitial is already held adds no log entry, so the count
        // stays at 2.
        ads.load(main);
        idle();
        assertEquals(2, network().size());
        // Showing starts AdPreparingActivity instead of displaying the ad straight on the main
        // screen.
        ads.showInterstitial(main);
        assertEquals(AdPreparingActivity.class.getName(), started(null).getComponent().getClassName());
    }
}
