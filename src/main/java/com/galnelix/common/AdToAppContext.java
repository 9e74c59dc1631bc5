/*
 * Shared state passed to the managers and providers, so they can reach the current activity, the
 * host listener and each other. The application context is fixed at construction, while the
 * activity and listener are replaced as the host changes them. The managers are set after
 * construction because they take this object in their own constructors. Until setManagers runs,
 * both manager getters return null.
 */
package com.galnelix.common;

import android.app.Activity;
import android.content.Context;

import com.galnelix.interstitialads.InterstitialAdsManager;
import com.galnelix.interstitialads.rewarded.RewardedAdsManager;

/**
 * What the managers and providers share: the application context, the activity the SDK works with
 * now, the host's listener and the two managers.
 */
public final class AdToAppContext {

    private final Context context;
    /**
     * Replaced on every repeat initializeSDK call from the same app, so UI-thread callbacks go to
     * whichever activity is set at that moment.
     */
    private Activity activity;
    private InterstitialListener interstitialListener;
    private InterstitialAdsManager interstitialAdsManager;
    private RewardedAdsManager rewardedAdsManager;

    public AdToAppContext(Activity activity, InterstitialListener interstitialListener) {
        // AdToApp compares this application context to tell a repeat call in the same app from a
        // new start.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.interstitialListener = interstitialListener;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public InterstitialAdsManager getInterstitialAdsManager() {
        return interstitialAdsManager;
    }

    public RewardedAdsManager getRewardedAdsManager() {
        return rewardedAdsManager;
    }

    public void setManagers(InterstitialAdsManager interstitialAdsManager, RewardedAdsManager rewardedAdsManager) {
        this.interstitialAdsManager = interstitialAdsManager;
        this.rewardedAdsManager = rewardedAdsManager;
    }
}
