/*
 * Wraps the static Chartboost SDK for rewarded video in the same way as the interstitial provider.
 * A start saves the credentials, starts the SDK, sets state 1 on the first start and requests a
 * video unless one is ready. A show sets the delegate again, shows the video and requests the next
 * one. It also raises ChartBoostListener.isRewardedInitialized, a static flag shared with the
 * listener. RESUME repeats the start with the saved credentials.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.galnelix.common.AdToAppContext;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.interstitialads.ChartBoostListener;
import com.galnelix.logger.AdsATALog;

/**
 * Rewarded provider on Chartboost's rewarded video. Its callbacks come through a ChartBoostListener,
 * which sets the state to 3 on a cache and to 2 on a failure.
 */
public final class ProviderChartBoost implements RewardedProvider {

    private static final String LOCATION = "Default";
    private final AdToAppContext adToAppContext;
    private String mAppId;
    private String mAppSignature;
    private int initializationState = 0;

    protected ProviderChartBoost(AdToAppContext adToAppContext) {
        this.adToAppContext = adToAppContext;
    }

    /**
     * A reflective lookup lets population skip this provider when the SDK is absent, without
     * loading its classes.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.chartboost.sdk.Chartboost");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** credentials: appId, appSignature. */
    @Override
    public void initializeProviderSDK(Activity activity, String... credentials) {
        // Needs at least two credentials; fewer throw ArrayIndexOutOfBoundsException.
        mAppId = credentials[0];
        mAppSignature = credentials[1];
        Chartboost.startWithAppId(activity, mAppId, mAppSignature);
        // Raised on every start, including RESUME restarts; nothing here clears it.
        ChartBoostListener.isRewardedInitialized = true;
        AdsATALog.i("#PROVIDER =CHARTBOOST=(RewardedAd) INSTANTIATED");
        // Only the first start moves the state; later restarts keep 2 or 3.
        if (initializationState == 0) {
            initializationState = 1;
        }
        // The delegate is set before caching so the result reaches a listener that holds this
        // provider.
        if (!isAvailable()) {
            setDelegate();
            Chartboost.cacheRewardedVideo(LOCATION);
        }
    }

    // Chartboost has one delegate, which the interstitial provider sets too.
    private void setDelegate() {
        Chartboost.setDelegate(new ChartBoostListener(this, adToAppContext.getInterstitialAdsManager(),
                adToAppContext.getRewardedAdsManager()));
    }

    @Override
    public boolean isAvailable() {
        // Needs both state 3 from the listener and a video the SDK still has cached.
        return initializationState == 3 && Chartboost.hasRewardedVideo(LOCATION);
    }

    @Override
    public int getInitializationState() {
        return initializationState;
    }

    public void setInitializationState(int initializationState) {
        this.initializationState = initializationState;
    }

    @Override
    public void showAd() {
        // Set again because the interstitial provider shares the single delegate and may have
        // replaced it.
        setDelegate();
        Chartboost.showRewardedVideo(LOCATION);
        Chartboost.cacheRewardedVideo(LOCATION);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction providerUpdateAction, Activity activity) {
        if (providerUpdateAction == ProviderUpdateAction.RESUME) {
            initializeProviderSDK(activity, mAppId, mAppSignature);
        }
    }
}
