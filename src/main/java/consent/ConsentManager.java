package consent;

import android.app.Activity;
import android.util.Log;

import com.jalrazo.magnifyingglass.MagnifyingGlassApplication;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The user's consent to ads, kept by the consent service across starts.
 */
public final class ConsentManager {
    private static final String TAG = "ump";

    /**
     * Asks the consent service to update the user's consent information and shows its form when
     * it says one is required.
     */
    public static void requestConsent(Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        Log.w(TAG, "consent form: " + formError.getMessage());
                    }
                }),
                requestError -> Log.w(TAG, "consent update: " + requestError.getMessage()));
    }

    public static boolean canRequestAds() {
        return UserMessagingPlatform.getConsentInformation(MagnifyingGlassApplication.getAppContext()).canRequestAds();
    }
}
