/*
 * Initializes two interstitial ad SDKs, StartApp and AppBrain, when constructed from an activity.
 * Each showAds call then shows an ad from one of the two, picked at random. The constructor gives
 * StartApp the ad id string and a 60 second minimum gap between its automatic interstitials. It
 * then initializes AppBrain with the application context and builds one reusable interstitial,
 * which is preloaded before the constructor returns.
 */
package next.wt.bubble.lwp;

import android.app.Activity;
import android.content.Context;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.startapp.sdk.adsbase.AutoInterstitialPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Random;

public class NextAdvertisementManagement {

    Activity activity;
    Context context;
    private final InterstitialBuilder interstitialBuilder;

    public NextAdvertisementManagement(Activity act) {
        activity = act;
        context = act.getApplicationContext();
        StartAppSDK.init(activity, activity.getString(R.string.adId), true);
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences()
                        .setSecondsBetweenAds(60));

        AppBrain.init(context);
        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.ACHIEVEMENTS)
                .setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {

                        // When this interstitial is done, immediately preload the next one.
                        interstitialBuilder.preload(context);

                    }
                }).preload(context);
    }

    public void showAds() {
        Random rn = new Random();
        // nextInt(2) returns 0 or 1, so each network gets roughly half of the calls.
        int network = rn.nextInt(2);
        // Exceptions from either show call are printed here and are not passed to the caller.
        try {
            if (network == 0) {
                StartAppAd.showAd(activity);
            } else {
                interstitialBuilder.show(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
