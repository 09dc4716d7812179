package com.google.ads.mediation.admob;

// Stand-in for AdMob's adapter class (play-services-ads is not served): only a key for AdRequest's network extras.
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
