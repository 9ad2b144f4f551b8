package ads;

import billing.ProStatus;

import consent.ConsentManager;

public final class AdGate {
    /**
     * Ads may show: the user is not pro.
     */
    public static boolean isAllowed() {
        return !ProStatus.isPro();
    }

    /**
     * Ads may be requested: they may show, and the consent service lets the app request them.
     */
    public static boolean canShowAd() {
        return isAllowed() && ConsentManager.canRequestAds();
    }
}
