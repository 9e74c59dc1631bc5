/*
 * Interface each interstitial network implements; the manager starts, queries and shows providers
 * only through these methods. initializeProviderSDK takes the credentials as varargs, which
 * ChartBoost reads as exactly two values.
 */
package com.galnelix.interstitialads;

import android.app.Activity;

import com.galnelix.common.ProviderUpdateAction;

/**
 * An interstitial network. initializationState is 0 before the first start, 1 once started, 2 after
 * a failure and 3 once an ad has loaded.
 */
public interface InterstitialProvider {

    void initializeProviderSDK(Activity activity, String... args);

    boolean isAvailable();

    void showAd();

    void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    String getAdType();

    void setAdType(String type);

    int getInitializationState();
}
