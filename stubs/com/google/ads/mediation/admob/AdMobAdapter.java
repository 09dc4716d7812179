// Stand-in for AdMob's adapter class (play-services-ads is not served): only a key for AdRequest's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
