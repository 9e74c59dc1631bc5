/*
 * Builds interstitial providers from the "image" section of the settings, starts them one at a
 * time in settings order, and on each show request picks the first provider that reports an ad.
 * Starting is chained: createProviderPriorityLists starts the first provider, and each
 * providerLoadedSuccess starts the next one still at state 0. Each start therefore waits for the
 * previous provider's load. Provider events come back through the notify methods, which forward
 * them to the host listener on the UI thread, and every show attempt is reported through LogApi.
 */
package com.galnelix.interstitialads;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdToAppContext;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.galnelix.logger.LogApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps the interstitial providers in the order of the settings, starts them one after another and
 * shows the first one that has an ad.
 */
public final class InterstitialAdsManager {

    private static final String AD_TYPE = "image";
    /**
     * Created providers by name; only names whose SDK is installed are present.
     */
    private HashMap<String, InterstitialProvider> adProvidersList = new HashMap<>();
    /**
     * Priority order, copied from the parser's insertion order.
     */
    private ArrayList<AdProviderDTO> adProviderPriorityList = new ArrayList<>();
    /**
     * Settings entries by name, used to look up a provider id for crash reports.
     */
    private HashMap<String, AdProviderDTO> adProviderEntitiesList = new HashMap<>();
    private final AdToAppContext adToAppContext;
    /**
     * True until the first notifyFirstInterstitialLoad.
     */
    private boolean firstAdLoad = true;

    public InterstitialAdsManager(AdToAppContext adToAppContext) {
        if (adToAppContext == null) {
            throw new IllegalArgumentException("AdToAppContext can't be null");
        }
        this.adToAppContext = adToAppContext;
    }

    public void createProviderPriorityLists(JSONObject adProviders, Activity activity) {
        AdsATALog.i("AdToAppSDK: Interstitial module initialization started.");
        // All three collections are replaced, so a second call drops the providers built before.
        adProviderEntitiesList = new InterstitialAdProviderParserBase().parse(adProviders, AD_TYPE);
        adProviderPriorityList = new ArrayList<>(adProviderEntitiesList.values());
        adProvidersList = new HashMap<>();
        for (AdProviderDTO provider : adProviderPriorityList) {
            String providerName = provider.getProviderName();
            // Each supported name maps to its own class; a name with no case here, or with its SDK
            // absent, gets no provider and is passed over at show time.
            if (providerName.equals("MoPub") && ProviderMoPub.isProviderInstalled()) {
                adProvidersList.put(providerName, new ProviderMoPub(this));
            } else if (providerName.equals("Chartboost") && ProviderChartBoost.isProviderInstalled()) {
                adProvidersList.put(providerName, new ProviderChartBoost(adToAppContext));
            }
        }
        if (adProvidersList.isEmpty()) {
            AdsATALog.i("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no available Interstitial AdProvider for further initialization.");
            return;
        }
        startInitializationNextProvider();
    }

    /** Starts the first provider in priority order that is still at state 0, one per call. */
    public void startInitializationNextProvider() {
        for (AdProviderDTO provider : adProviderPriorityList) {
            InterstitialProvider adProvider = adProvidersList.get(provider.getProviderName());
            // State 0 means never started, so a running or failed (2) provider is not started
            // again here; once every provider has started, the call does nothing.
            if (adProvider != null && adProvider.getInitializationState() == 0) {
                // The interstitial id/key pair is passed as the two credentials.
                adProvider.initializeProviderSDK(adToAppContext.getActivity(), provider.getProviderInterstitialAppId(),
                        provider.getProviderInterstitialAppKey());
                return;
            }
        }
    }

    /** Shows the first provider in priority order that has an ad; false when none has. */
    public boolean showInterstitialAd() {
        // Built on every call with the whole priority list.
        LogApi logApi = new LogApi(adToAppContext.getContext(), AD_TYPE, adProviderPriorityList);
        for (int i = 0; i < adProviderPriorityList.size(); i++) {
            AdProviderDTO provider = adProviderPriorityList.get(i);
            InterstitialProvider adProvider = adProvidersList.get(provider.getProviderName());
            // Availability decides, not position alone. Example: with A then B, where only B has
            // an ad loaded, B is shown and reported at index 1.
            if (adProvider != null && adProvider.isAvailable()) {
                adProvider.showAd();
                AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: Interstitial AdProvider[%d] =%s= show.", i, provider.getProviderName()));
                // i is the position in priority order; the provider id string must be numeric for
                // parseInt.
                logApi.send(true, i, Integer.parseInt(provider.getProviderId()), 0, null);
                return true;
            }
        }
        AdsATALog.i("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no ready Interstitial AdProvider.");
        logApi.send(false, 0, 1, 72416, null);
        if (adToAppContext.getInterstitialListener() != null) {
            // The boolean result is ignored on the interstitial path.
            adToAppContext.getInterstitialListener().onInterstitialFailedToShow(AD_TYPE);
        }
        return false;
    }

    public void updateProvidersSDK(ProviderUpdateAction providerUpdateAction, Activity activity) {
        AdsATALog.i("AdToAppSDK: " + getClass().getName() + ".updateProvidersSDK(" + providerUpdateAction + ")");
        for (AdProviderDTO provider : adProviderPriorityList) {
            InterstitialProvider adProvider = adProvidersList.get(provider.getProviderName());
            // A provider still at state 0 was never started, so it gets no event; for ChartBoost,
            // RESUME re-runs the start with the stored credentials.
            if (adProvider != null && adProvider.getInitializationState() != 0) {
                adProvider.updateProviderSDK(providerUpdateAction, activity);
            }
        }
    }

    /** A loaded provider hands over to the next one that has not started yet. */
    public void providerLoadedSuccess(String providerName, String adType) {
        AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: Provider %s (%s) loaded success.", providerName, adType));
        // Chains on to the start of the next provider still at state 0.
        startInitializationNextProvider();
    }

    public void initializeProviderCrash(String providerName, Activity activity) {
        AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: Provider %s initialize crash.", providerName));
        AdProviderDTO provider = adProviderEntitiesList.get(providerName);
        // No next provider is started here; a report is sent only when the name is in the
        // settings.
        if (provider != null) LogApi.send(activity, AD_TYPE, false, -3, Integer.parseInt(provider.getProviderId()), 72418, null, "I");
    }

    public boolean isFirstAdLoad() {
        return firstAdLoad;
    }

    public void notifyFirstInterstitialLoad(String adProvider) {
        // Cleared before posting, so isFirstAdLoad turns false even when the callback is dropped.
        firstAdLoad = false;
        post(() -> adToAppContext.getInterstitialListener().onFirstInterstitialLoad(AD_TYPE, adProvider));
    }

    public void notifyInterstitialStarted(String adType, String adProvider) {
        post(() -> adToAppContext.getInterstitialListener().onInterstitialStarted(adType, adProvider));
    }

    public void notifyInterstitialClosed(String adType, String adProvider) {
        post(() -> adToAppContext.getInterstitialListener().onInterstitialClosed(adType, adProvider));
    }

    public void notifyInterstitialClicked(String adType, String adProvider) {
        post(() -> adToAppContext.getInterstitialListener().onInterstitialClicked(adType, adProvider));
    }

    // Listener callbacks run on the UI thread and are dropped when there is no listener or activity.
    private void post(Runnable callback) {
        // Read when the event arrives, so the callback runs on the activity that is current at
        // that time.
        Activity activity = adToAppContext.getActivity();
        if (adToAppContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(callback);
        }
    }
}
