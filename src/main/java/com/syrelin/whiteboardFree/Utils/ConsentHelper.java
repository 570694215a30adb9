/*
 * Decides whether ads may be personalized using the Google consent SDK and reports the result
 * through one callback. requestConsent asks ConsentInformation for an update for the configured
 * publisher ID. Outside the EEA it reports PERSONALIZED. Inside the EEA, or when location is
 * unknown, it reports the stored choice, or loads the consent form when the status is UNKNOWN. The
 * form is kept in a field because the load listener must show it once loading finishes, and its
 * close or error result goes to the same callback.
 */
package com.syrelin.whiteboardFree.Utils;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.syrelin.whiteboardFree.DebugLog;
import com.syrelin.whiteboardFree.MainActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

    static String LOG_TAG = ConsentHelper.class.getCanonicalName();
    static String PUBLISHER_ID = "pub-0000000000000000";
    static String PRIVACY_POLICY_URL = "https://privacy-policy.example/home";

    Context context;
    /**
     * Set by showConsentForm before load() is called, then read by the loaded listener to show the
     * form.
     */
    ConsentForm consentForm;

    public ConsentHelper(Context context) {
        this.context = context;
    }

    private void showConsentForm(MainActivity.ConsentCallback callback) {


        URL privacyUrl = null;
        try {
            privacyUrl = new URL(PRIVACY_POLICY_URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Passes the status the user picked; userPrefersAdFree is not used because no
                // ad-free option is requested from the builder.
                callback.onConsentStatus(consentStatus);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                DebugLog.printError(LOG_TAG, "Consent form error: " + errorDescription);
                // A null status tells the callback the form failed, which keeps it apart from any
                // real choice.
                callback.onConsentStatus(null);
            }

            @Override
            public void onConsentFormLoaded() {
                DebugLog.printError(LOG_TAG, "Consent form loaded");
                // The form can only be shown once it has loaded, so showing happens here rather
                // than right after load().
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
                DebugLog.printError(LOG_TAG, "Consent form opened");
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        consentForm = builder.build();
        consentForm.load();

    }

    public void requestConsent(MainActivity.ConsentCallback callback) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {PUBLISHER_ID};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    // Consent is required for this user
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            callback.onConsentStatus(consentStatus);
                            break;
                        case UNKNOWN:
                            showConsentForm(callback);
                            break;
                        // Any other status value falls back to NON_PERSONALIZED.
                        default:
                            callback.onConsentStatus(ConsentStatus.NON_PERSONALIZED);
                            break;
                    }
                } else {
                    callback.onConsentStatus(ConsentStatus.PERSONALIZED);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
}
