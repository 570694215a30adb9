/*
 * Stand-in for the Google consent SDK's ConsentInfoUpdateListener, which no registry here serves.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
