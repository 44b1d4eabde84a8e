package com.appbrain;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK, which no registry here serves: it shows no ad and only logs
 * what it is asked to do.
 */
public class AppBrain {

    static final String TAG = "AppBrain";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }
}
