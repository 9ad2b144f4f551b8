/*
 * init builds the client and connects, and only a successful setup leads on to the queries for
 * owned subscriptions and plan details, both answered asynchronously. Their results land in the
 * shared plans map and in ProStatus, which getPrice, purchase and the presenters read. Each update
 * posts a BillingRefreshEvent so screens can read them again. Until the details arrive, getPrice
 * gives null and purchase does nothing.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the billing service: the owned subscriptions set ProStatus, the details of the two plans
 * give their prices, and a purchase is started from an Activity. Each answer posts a
 * BillingRefreshEvent.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public static final String MONTHLY = "magnifier_pro_monthly";
    public static final String YEARLY = "magnifier_pro_yearly";
    /**
     * PLANS drives both the details query and the ownership check in onPurchasesUpdated.
     */
    private static final List<String> PLANS = Arrays.asList(MONTHLY, YEARLY);

    private static final BillingManager instance = new BillingManager();

    /**
     * Filled only by a successful details answer and keyed by SKU id, so a later answer replaces a
     * plan's entry instead of adding another.
     */
    private final Map<String, SkuDetails> plans = new HashMap<>();
    private BillingClient billingClient;

    public static BillingManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The manager itself is the listener, so finished purchase flows end in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // After a failed setup nothing is queried, so prices stay null and ProStatus keeps
                // its default of false.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // The owned-subscriptions answer takes the same path as a finished purchase.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, BillingManager.this::onPurchasesUpdated);
                queryPlans();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPlans() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(PLANS)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A failed or empty answer keeps the earlier prices and posts no event.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                return;
            }
            for (SkuDetails skuDetails : skuDetailsList) {
                plans.put(skuDetails.getSku(), skuDetails);
            }
            EventBus.getDefault().post(new BillingRefreshEvent());
        });
    }

    /**
     * The formatted price of a plan, or null while the service has not given it.
     */
    public String getPrice(String plan) {
        SkuDetails skuDetails = plans.get(plan);
        return skuDetails == null ? null : skuDetails.getPrice();
    }

    public void purchase(Activity activity, String plan) {
        SkuDetails skuDetails = plans.get(plan);
        if (skuDetails == null) {
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    /**
     * Answers both the owned-subscriptions query and a finished purchase flow: the user is pro
     * while the list holds a bought plan. A cancelled or failed flow changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        // Example: one PURCHASED purchase listing magnifier_pro_yearly sets owned to true; an
        // empty list, or one holding only pending purchases, sets it to false.
        boolean owned = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String sku : purchase.getSkus()) {
                    if (PLANS.contains(sku)) {
                        owned = true;
                    }
                }
            }
        }
        // Set from the whole list, so an OK answer without a bought plan takes pro away.
        ProStatus.setPro(owned);
        EventBus.getDefault().post(new BillingRefreshEvent());
    }
}
