/*
 * Holds the native providers parsed from the settings JSON and starts a load with the first usable
 * one when asked. createProviderList must run before loadNativeAd. Until it runs, the list is
 * empty and every request fails at once.
 */
package com.galnelix.nativeads;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdToAppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the native providers of the settings and loads an ad from the first one it can serve.
 */
public final class NativeAdsManager {

    private final AdToAppContext adToAppContext;
    private List<AdProviderDTO> providers = new ArrayList<>();

    public NativeAdsManager(AdToAppContext adToAppContext) {
        this.adToAppContext = adToAppContext;
    }

    public void createProviderList(JSONObject adProviders) {
        providers = new NativeAdProviderParserBase().parse(adProviders);
    }

    public void loadNativeAd(OnAdLoadListener onAdLoadListener) {
        for (AdProviderDTO provider : providers) {
            // Only MoPub entries whose SDK is present are served. The loop returns at the first
            // one, so later entries are never tried.
            if (provider.getProviderName().equals("MoPub") && MoPubNativeAdProvider.isProviderInstalled()) {
                new MoPubNativeAdProvider(adToAppContext.getActivity(), Integer.valueOf(provider.getProviderWeight()),
                        provider, onAdLoadListener).loadAd();
                return;
            }
        }
        // Reached when the list is empty or holds no usable MoPub entry.
        onAdLoadListener.onLoadAdFailed("No ad load");
    }
}
