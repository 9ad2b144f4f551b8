/*
 * Tests the Pro purchase page and how purchase reports change the user's Pro state and ads. The
 * page's purchase button only reaches a purchase flow, logged under the BillingClient tag, which
 * ends cancelled here. Paid states are instead produced by storeReports, which feeds results
 * straight into BillingManager's purchase listener, from Purchase objects that purchase builds out
 * of JSON. AdsTest uses the same two helpers. ProStatus and AdGate are read afterwards to see what
 * each report changed.
 */
package com.jalrazo.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalrazo.magnifyingglass.main.MainActivity;
import com.jalrazo.magnifyingglass.pro.ProActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import ads.AdGate;
import billing.BillingManager;
import billing.ProStatus;

public class ProTest extends AppTest {

    /**
     * The store reports purchases to the listener BillingManager gave the billing client; this is
     * the test's own way to a paid state.
     */
    static void storeReports(int responseCode, Purchase... purchases) {
        // Hands the response code and purchases to BillingManager as the billing client's listener
        // call would. Idling then lets the updates posted to the main looper run.
        BillingManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(responseCode).build(), Arrays.asList(purchases));
        idle();
    }

    static Purchase purchase(String plan, int state) throws Exception {
        // Purchase JSON with a single product id and the given state code, and an empty signature.
        return new Purchase("{\"productIds\":[\"" + plan + "\"],\"purchaseState\":" + state + "}", "");
    }

    private ProActivity openPro(MainActivity main) {
        click(main, R.id.pro_view);
        return follow(ProActivity.class).get();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String lastPurchaseFlow() {
        // Message of the newest BillingClient log entry, where each purchase flow reports its
        // outcome.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BillingClient");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void theProPageShowsBothPricesWithOnePlanSelected() {
        ProActivity pro = openPro(startMain(true).get());
        // Both prices are shown, and the yearly plan starts checked.
        assertEquals("$1.99", ((TextView) pro.findViewById(R.id.pro_tv_monthly_price)).getText().toString());
        assertEquals("$9.99", ((TextView) pro.findViewById(R.id.pro_tv_yearly_price)).getText().toString());
        assertTrue(checked(pro, R.id.pro_cb_yearly));
        assertFalse(checked(pro, R.id.pro_cb_monthly));
    }

    @Test
    public void tappingTheOtherPlanSelectsItAndUnselectsTheFirst() {
        ProActivity pro = openPro(startMain(true).get());
        // Tapping the monthly row moves the check, tick and selected background to it. The yearly
        // row's background becomes a transparent color.
        click(pro, R.id.pro_ll_monthly_option);
        assertTrue(checked(pro, R.id.pro_cb_monthly));
        assertFalse(checked(pro, R.id.pro_cb_yearly));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.pro_iv_monthly_tick).getVisibility());
        assertEquals(R.drawable.pro_selected_pro_background,
                shadowOf(pro.findViewById(R.id.pro_ll_monthly_option).getBackground()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) pro.findViewById(R.id.pro_ll_yearly_option).getBackground()).getColor());
    }

    @Test
    public void purchaseTakesTheCheckedPlanAndTheStoreAnswersUnpaid() {
        ProActivity pro = openPro(startMain(true).get());
        // Purchase starts the flow for whichever plan is checked: yearly first, then monthly after
        // the tap. Both end cancelled by the user, so the page stays open, the user is not Pro and
        // ads stay allowed.
        click(pro, R.id.pro_tv_purchase);
        assertEquals("purchase flow for " + BillingManager.YEARLY + ": cancelled by the user", lastPurchaseFlow());
        click(pro, R.id.pro_ll_monthly_option);
        click(pro, R.id.pro_tv_purchase);
        assertEquals("purchase flow for " + BillingManager.MONTHLY + ": cancelled by the user", lastPurchaseFlow());
        assertFalse(pro.isFinishing());
        assertFalse(ProStatus.isPro());
        assertTrue(AdGate.isAllowed());
    }

    @Test
    public void backClosesThePage() {
        ProActivity pro = openPro(startMain(true).get());
        click(pro, R.id.pro_iv_back);
        assertTrue(pro.isFinishing());
    }

    @Test
    public void anOwnedPlanClosesTheProPageAndHidesTheMainScreensAds() throws Exception {
        // Second start, so the ads container is visible before buying.
        startMain(true);
        MainActivity main = startMain(true).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ads_container).getVisibility());
        ProActivity pro = openPro(main);
        // A yearly purchase reported while the page is open finishes the page and hides the main
        // screen's ads container.
        storeReports(BillingClient.BillingResponseCode.OK, purchase(BillingManager.YEARLY, Purchase.PurchaseState.PURCHASED));
        assertTrue(pro.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.ads_container).getVisibility());
    }

    @Test
    public void onlyAnOwnedPlanMakesTheUserPro() throws Exception {
        // A pending plan does not make the user Pro, nor does a purchased product that is neither
        // plan, nor a purchased plan reported with USER_CANCELED. Only OK together with a
        // purchased plan sets Pro.
        storeReports(BillingClient.BillingResponseCode.OK, purchase(BillingManager.YEARLY, Purchase.PurchaseState.PENDING),
                purchase("another_product", Purchase.PurchaseState.PURCHASED));
        assertFalse(ProStatus.isPro());
        storeReports(BillingClient.BillingResponseCode.USER_CANCELED, purchase(BillingManager.MONTHLY, Purchase.PurchaseState.PURCHASED));
        assertFalse(ProStatus.isPro());
        storeReports(BillingClient.BillingResponseCode.OK, purchase(BillingManager.MONTHLY, Purchase.PurchaseState.PURCHASED));
        assertTrue(ProStatus.isPro());
        // A new start asks the store for the owned plans again: it owns none.
        BillingManager.getInstance().init(app);
        // Re-initialising queries the store, which reports no owned plans, so Pro is cleared
        // rather than kept from the earlier report.
        idle();
        assertFalse(ProStatus.isPro());
    }
}
