package com.startapp.sdk.adsbase;

/**
 * Stand-in for the StartApp ad SDK's auto-interstitial settings: it only holds them.
 */
public class AutoInterstitialPreferences {

    int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }
}
