/*
 * Contract the host implements to hear about interstitial and rewarded ad events from the
 * managers.
 */
package com.galnelix.common;

/**
 * The host's callbacks for interstitial and rewarded ads. type is the ad type ("image", "reward"),
 * provider the network that served the ad. Callbacks arrive on the UI thread.
 */
public interface InterstitialListener {

    /** Nothing was available to show; returning true lets the rewarded fallback provider show. */
    boolean onInterstitialFailedToShow(String type);

    void onInterstitialStarted(String type, String provider);

    void onInterstitialClosed(String type, String provider);

    void onInterstitialClicked(String type, String provider);

    void onFirstInterstitialLoad(String type, String provider);

    /**
     * The currency name and amount arrive as strings, in the same form RewardedAdValues holds
     * them.
     */
    void onRewardedCompleted(String provider, String currencyName, String currencyValue);
}
