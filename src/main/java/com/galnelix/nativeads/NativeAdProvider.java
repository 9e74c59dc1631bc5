/*
 * Base class for native ad networks: a subclass implements loadAd to request one ad and reports
 * the result through the listener and activity stored here.
 */
package com.galnelix.nativeads;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;

/**
 * A native ad network: loadAd requests one ad and reports it to onAdLoadListener.
 */
public abstract class NativeAdProvider {

    protected final Activity activity;
    protected final OnAdLoadListener onAdLoadListener;

    protected NativeAdProvider(Activity activity, Integer weight, AdProviderDTO providerData,
                               OnAdLoadListener onAdLoadListener) {
        this.activity = activity;
        this.onAdLoadListener = onAdLoadListener;
    }

    public abstract void loadAd();
}
