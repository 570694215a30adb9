/*
 * Stand-in for the Google consent SDK's ConsentFormListener, which no registry here serves.
 */
package com.google.ads.consent;

public interface ConsentFormListener {
    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);

    void onConsentFormLoaded();

    void onConsentFormOpened();
}
