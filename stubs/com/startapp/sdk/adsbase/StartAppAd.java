package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK's interstitials: it shows no ad and only logs what it is asked
 * to do.
 */
public class StartAppAd {

    static final String TAG = "StartApp";

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        Log.i(TAG, "auto interstitials every " + preferences.secondsBetweenAds + " s");
    }

    public static void showAd(Context context) {
        Log.i(TAG, "show interstitial");
    }
}
