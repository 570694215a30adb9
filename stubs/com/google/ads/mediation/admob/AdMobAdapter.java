/*
 * Stand-in for the AdMob mediation adapter class, which no registry here serves. Only its class
 * is used, as the key of an ad request's network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
