/*
 * show always returns false; the setters keep nothing.
 */
package com.appodeal.ads;

import android.app.Activity;

/**
 * Stand-in for the Appodeal ad service, which can't be had here: it shows no ad and calls no
 * callback. Only the members that the app calls.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_VIEW = 2;

    public static void setBannerViewId(int id) {
    }

    public static boolean show(Activity activity, int adType) {
        return false;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }
}
