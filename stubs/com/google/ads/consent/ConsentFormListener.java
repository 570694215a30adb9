/*
 * Stand-in for the Google consent SDK's ConsentFormListener, which no registry here serves.
 * a: the form was closed with the user's pick; b: the form failed; c: the form was loaded;
 * d: the form was opened.
 */
package com.google.ads.consent;

public interface ConsentFormListener {
    void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void b(String errorDescription);

    void c();

    void d();
}
