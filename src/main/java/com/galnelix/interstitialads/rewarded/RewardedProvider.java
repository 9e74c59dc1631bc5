/*
 * Interface each rewarded network implements. Unlike the interstitial one, it has no ad type
 * accessors, and its varargs credentials are read by ChartBoost as two values.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;

import com.galnelix.common.ProviderUpdateAction;

/**
 * A rewarded network. initializationState is 0 before the first start, 1 once started, 2 after a
 * failure and 3 once an ad has loaded.
 */
public interface RewardedProvider {

    void initializeProviderSDK(Activity activity, String... credentials);

    boolean isAvailable();

    int getInitializationState();

    void showAd();

    void updateProviderSDK(ProviderUpdateAction providerUpdateAction, Activity activity);
}
