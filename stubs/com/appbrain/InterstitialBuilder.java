package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK's interstitials: it shows no ad, logs what it is asked to do,
 * and runs the done callback after show, as if the user had closed the ad.
 */
public class InterstitialBuilder {

    private AdId adId;
    private Runnable onDoneCallback;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable callback) {
        onDoneCallback = callback;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        Log.i(AppBrain.TAG, "preload interstitial " + adId);
        return this;
    }

    public boolean show(Activity activity) {
        Log.i(AppBrain.TAG, "show interstitial " + adId);
        if (onDoneCallback != null) {
            onDoneCallback.run();
        }
        return true;
    }
}
