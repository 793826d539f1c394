package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter class; callers only name it as the key of the
 * network extras in an AdRequest.
 */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
