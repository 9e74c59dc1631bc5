/*
 * Wraps the static Chartboost SDK for interstitials at one location. A start records the
 * credentials, starts the SDK, moves the state from 0 to 1 and requests an ad unless one is
 * already usable. A show sets the delegate again, shows the ad and at once requests the next one.
 * RESUME repeats the start with the saved credentials, which is why they are kept in fields.
 */
package com.galnelix.interstitialads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.galnelix.common.AdToAppContext;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;

/**
 * Interstitial provider on Chartboost. Its callbacks come through a ChartBoostListener, which sets
 * the state to 3 on a cache and to 2 on a failure.
 */
public final class ProviderChartBoost implements InterstitialProvider {

    private static final String LOCATION = "Default";
    private final AdToAppContext adToAppContext;
    private String mAdType = "image";
    private String mAppId;
    private String mAppSignature;
    private int initializationState = 0;

    protected ProviderChartBoost(AdToAppContext adToAppContext) {
        this.adToAppContext = adToAppContext;
    }

    /**
     * A reflective lookup lets the manager skip Chartboost when the SDK is not on the classpath,
     * without loading its classes.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.chartboost.sdk.Chartboost");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** args: appId, appSignature. */
    @Override
    public void initializeProviderSDK(Activity activity, String... args) {
        // Needs at least two arguments; fewer throw ArrayIndexOutOfBoundsException.
        mAppId = args[0];
        mAppSignature = args[1];
        Chartboost.startWithAppId(activity, mAppId, mAppSignature);
        AdsATALog.i("#PROVIDER =CHARTBOOST=(Interstitial) INSTANTIATED");
        // Only the first start moves the state; a restart on RESUME leaves 2 or 3 as they are.
        if (initializationState == 0) {
            initializationState = 1;
        }
        // An ad already usable at state 3 is not requested again. Otherwise the delegate is set
        // before caching, so the load result reaches a listener that holds this provider.
        if (!isAvailable()) {
            setDelegate();
            Chartboost.cacheInterstitial(LOCATION);
        }
    }

    // Chartboost has one delegate, which the rewarded provider sets too.
    private void setDelegate() {
        Chartboost.setDelegate(new ChartBoostListener(this, adToAppContext.getInterstitialAdsManager(),
                adToAppContext.getRewardedAdsManager()));
    }

    @Override
    public boolean isAvailable() {
        // Both conditions must hold: state 3 from the listener, and an ad the SDK still has
        // cached.
        return initializationState == 3 && Chartboost.hasInterstitial(LOCATION);
    }

    @Override
    public void showAd() {
        // Set again before every show, because the rewarded provider may have replaced the shared
        // delegate in the meantime.
        setDelegate();
        Chartboost.showInterstitial(LOCATION);
        // Requesting right after the show starts loading the next ad.
        Chartboost.cacheInterstitial(LOCATION);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (action == ProviderUpdateAction.RESUME) {
            initializeProviderSDK(activity, mAppId, mAppSignature);
        }
    }

    @Override
    public String getAdType() {
        return mAdType;
    }

    @Override
    public void setAdType(String type) {
        this.mAdType = type;
    }

    @Override
    public int getInitializationState() {
        return initializationState;
    }

    public void setInitializationState(int initializationState) {
        this.initializationState = initializationState;
    }
}
