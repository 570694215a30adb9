/*
 * Stand-in for the Google consent SDK's ConsentInfoUpdateListener, which no registry here serves.
 * a: the consent status was updated; b: the update failed.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void a(ConsentStatus consentStatus);

    void b(String errorDescription);
}
