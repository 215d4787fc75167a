/*
 * Implementers must override all seven abstract methods.
 */
package com.appodeal.ads;

/**
 * Stand-in for the Appodeal ad service's interstitial callbacks: the methods that
 * VideoPlayerActivity overrides. The stand-in Appodeal never calls them.
 */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
