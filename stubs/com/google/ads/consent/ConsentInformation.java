/*
 * Stand-in for the Google consent SDK's ConsentInformation, which no registry here serves. No
 * location lookup happens here: the update answers at once with UNKNOWN, and h(), whether the
 * user is in the EEA or the location is unknown, is true.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.a(ConsentStatus.UNKNOWN);
    }

    public boolean h() {
        return true;
    }
}
