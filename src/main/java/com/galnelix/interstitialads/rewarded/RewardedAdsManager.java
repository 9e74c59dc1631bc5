/*
 * Coordinates the rewarded providers. It parses the configuration into a list of provider entries,
 * pairs each entry with a provider object by name, and starts their SDKs in stages. One untouched
 * provider is started at a time, and each load starts the next until ACTIVE_PROVIDER_LIMIT have
 * loaded. Failures hand off to the next provider, and a 10-second timer keeps starting more while
 * nothing has loaded. showRewarded scans the entries for an available provider within its show
 * limit, retries without limits, then falls back to the last provider that loaded or was shown.
 * Provider notices reach the app listener on the UI thread.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdToAppContext;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.galnelix.logger.LogApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

public final class RewardedAdsManager {
    /**
     * Loads after which staged startup pauses. For example, with entries A, B and C, A's load
     * makes the count 1 and starts B; B's load makes it 2, and C waits for a later trigger.
     */
    private static final int ACTIVE_PROVIDER_LIMIT = 2;
    private static final int REINIT_INTERVAL_SEC = 10;
    /**
     * Provider objects keyed by provider name; every lookup uses the name of a priority-list
     * entry.
     */
    private HashMap<String, RewardedProvider> adProvidersList;
    /**
     * Parsed entries in the order used both for staged startup and for the show scan, with index 0
     * tried first.
     */
    private ArrayList<AdProviderDTO> adProviderPriorityList;
    private HashMap<String, AdProviderDTO> adProviderEntitiesList;
    private AdToAppContext adToAppContext;
    /**
     * Cursor of the show scan; it is set back to 0 when a search shows an ad or runs past the end
     * of the list.
     */
    private int adProviderIndex;
    private RewardedAdValues currencySettings;
    private String reservedProvider; // fallback provider shown when no provider is found for showing
    /**
     * Public so providers can clear it. Only the constructor sets it, so the first-load notice
     * fires once per manager, not once per configuration.
     */
    public boolean firstAdLoad;
    /**
     * True once the final entry has been started; after that no staged starts happen until
     * reconfiguration.
     */
    private boolean allInitialized;
    /**
     * Compared with ACTIVE_PROVIDER_LIMIT to decide whether a load starts another provider; while
     * it is 0 the retry timer keeps running.
     */
    private int loadedProviderCount;
    RewardedAdProviderPopulateAdapter populateAdapter;

    public RewardedAdsManager(AdToAppContext adToAppContext) {
        this.adProvidersList = new HashMap<>();
        this.adProviderPriorityList = new ArrayList<>();
        this.adProviderIndex = 0;
        this.currencySettings = new RewardedAdValues();
        this.firstAdLoad = true;
        this.allInitialized = false;
        this.loadedProviderCount = 0;
        if(adToAppContext == null){
            throw new IllegalArgumentException("AdToAppContext can't be null");
        }
        this.adToAppContext = adToAppContext;

        this.populateAdapter = new RewardedAdProviderPopulateBase(adToAppContext);
    }

    /**
     * Returns true as soon as any entry's provider reports ready.
     */
    public boolean isAvailable() {
        for (int i = 0; i < adProviderPriorityList.size(); i++) {
            String providerName = adProviderPriorityList.get(i).getProviderName();
            RewardedProvider adProviderListElement = adProvidersList.get(providerName);
            if (adProviderListElement != null && adProviderListElement.isAvailable()) {
                return true;
            }
        }
        // When nothing is ready and startup is paused at the limit, the count drops to 0, so the
        // next two loads each start one more. For example, from count 2 this starts C, and C's
        // load (count 1) starts D.
        if (!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT){
            loadedProviderCount = 0;
            startInitializationNextProvider();
        }
        return false;
    }

    /**
     * Both the parsed entries and at least one matching provider object must exist.
     */
    public boolean isInitialized(){
        return adProviderPriorityList.size() > 0 && adProvidersList.size() > 0;
    }

    public void showRewarded() {
        boolean showReservedProvider = false;
        if(!isInitialized()){
            // A missing configuration is only logged here; the search below still runs and fails.
            LogApi.send(adToAppContext.getContext(), "reward", false, 0, 1, 72417, null, "2");
        }
        if(findProviderToShowAd(adToAppContext.getActivity())){

        } else {
            // After a failed search, the listener's return value decides whether the fallback is
            // shown; with no listener it is always tried.
            if (adToAppContext.getInterstitialListener() != null) showReservedProvider = adToAppContext.getInterstitialListener().onInterstitialFailedToShow("reward");
            else showReservedProvider = true;
            if(showReservedProvider) {
                if (reservedProvider != null) {
                    try {
                        // The fallback is shown without an availability check, and any exception
                        // from the lookup or showAd is printed rather than thrown.
                        adProvidersList.get(reservedProvider).showAd();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private boolean findProviderToShowAd(Activity activity) {
        return findProviderToShowAd(activity, null, true);
    }

    /**
     * Recursive scan from adProviderIndex that shares one LogApi across the whole search. The
     * first pass respects each entry's shouldShow; if it finds nothing, bans are reset and the
     * list is rescanned with no limit. For example, if A is ready but over its limit and B is not
     * ready, both are re-initialized, resetBan runs, and the unlimited pass shows A.
     */
    private boolean findProviderToShowAd(Activity activity, LogApi log, boolean withLimit) {
        LogApi logApi = log != null ? log : new LogApi(adToAppContext.getContext(), "reward", adProviderPriorityList);
        if (adProviderPriorityList.size() > 0) {

            // Reached when a search runs past the last entry without showing anything; a paused
            // staged startup is resumed from here.
            if (adProviderPriorityList.size() <= adProviderIndex) {
                adProviderIndex = 0;
                if (!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT){
                    loadedProviderCount = 0;
                    startInitializationNextProvider();
                }
                AdsATALog.i("#ADSMANAGER-REWARDED NOTIFICATION: There is no available Rewarded AdProvider. Probably was initialized wrong adType.");
                logApi.send(false, -2, 1, 72414, null);
                return false;
            }
            AdProviderDTO provider = adProviderPriorityList.get(adProviderIndex);
            String providerName = provider.getProviderName();
            RewardedProvider adProviderListElement = adProvidersList.get(providerName);
            if (provider != null && adProviderListElement != null) {
                if (adProviderListElement.isAvailable() && (provider.shouldShow() || !withLimit)) {
                    adProviderListElement.showAd();
                    provider.incShow();
                    AdsATALog.i(String.format("#ADSMANAGER-REWARDED NOTIFICATION: Rewarded AdProvider[%d] =%s= show.", adProviderIndex, providerName));
                    logApi.send(true, adProviderIndex, Integer.parseInt(provider.getProviderId()), 0, null);

                    reservedProvider = providerName;
                    // After showing the last entry while startup is paused at the limit, one more
                    // provider is started. The count is set to 1, so that provider's single load
                    // brings it back to the limit.
                    if (!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT && adProviderIndex == adProviderPriorityList.size() - 1){
                        loadedProviderCount = 1;
                        startInitializationNextProvider();
                    }
                    adProviderIndex = 0;
                    return true;
                }
                // A provider that is not ready, or is over its show limit, is initialized again so
                // it can load for a later call.
                adProviderListElement.initializeProviderSDK(activity, provider.getProviderRewardedAppId(), provider.getProviderRewardedAppKey());
                logApi.send(false, adProviderIndex, Integer.parseInt(provider.getProviderId()), 72414, null);
                ++adProviderIndex;
                // Only the limited pass wraps around into the unlimited retry; the unlimited pass
                // ends at the size check above.
                if (withLimit && adProviderIndex >= adProviderPriorityList.size()) {
                    adProviderIndex = 0;
                    resetBan();
                    return findProviderToShowAd(activity, logApi, false);
                }
                return findProviderToShowAd(activity, logApi, withLimit);
            }
            // No provider object for this name, so the entry is skipped without starting anything.
            ++adProviderIndex;
            return findProviderToShowAd(activity, logApi, withLimit);
        }
        AdsATALog.i("#ADSMANAGER-REWARDED NOTIFICATION: There is no ready Rewarded AdProviders. Please check AdToApp.isAvailableAd(AdToApp.REWARDED) method or use callbacks.");
        logApi.send(false, 0, 1, 72416, null);
        return false;
    }

    /**
     * Called before the unlimited retry so every entry starts the rescan with its ban cleared.
     */
    private void resetBan(){
        for (int i = 0; i < adProviderPriorityList.size(); i++) {
            adProviderPriorityList.get(i).resetBan();
        }
    }

    /**
     * Providers call this on each load. Below the limit it starts the next provider, and it makes
     * the loaded provider the fallback.
     */
    public void providerLoadedSuccess(String providerName){
        ++loadedProviderCount;
        if (loadedProviderCount < ACTIVE_PROVIDER_LIMIT){
            startInitializationNextProvider();
        }
        AdsATALog.i(String.format("#ADSMANAGER-REWARDED NOTIFICATION: Provider %s loaded success.", providerName));
        reservedProvider = providerName;
    }

    /**
     * Starts the first provider in priority order that is still at state 0, one per call. Once the
     * last entry has been started, allInitialized stays true until the next configuration.
     */
    public void startInitializationNextProvider(){
        if (!allInitialized){
            for (int i = 0; i < adProviderPriorityList.size(); i++) {
                AdProviderDTO provider = adProviderPriorityList.get(i);
                String providerName = provider.getProviderName();
                RewardedProvider adProviderListElement = adProvidersList.get(providerName);
                // Providers that are created, failed or loaded are passed over; only state 0
                // counts as not yet started.
                if (provider != null && adProviderListElement != null && adProviderListElement.getInitializationState() == 0) {
                    adProviderListElement.initializeProviderSDK(adToAppContext.getActivity(), provider.getProviderRewardedAppId(), provider.getProviderRewardedAppKey());
                    // Depends on the list index, so allInitialized becomes true only when the
                    // entry started is the final one.
                    if (i == adProviderPriorityList.size() - 1) allInitialized = true;
                    return;
                }
            }
        }
    }

    public void createProviderPriorityLists(JSONObject adProviders, Activity activity) {
        AdsATALog.i("AdToAppSDK: Rewarded module initialization started.");
        RewardedAdProviderParser parser = new RewardedAdProviderParser();

        try {
            // The index, fallback and initialization state reset on reconfiguration.
            adProviderIndex = 0;
            reservedProvider = null;
            allInitialized = false;
            loadedProviderCount = 0;
            currencySettings = parser.parseCurrencySettings(adProviders, "reward");
            // Parse received adProviders
            adProviderEntitiesList = parser.parse(adProviders, "reward");

            Collection<AdProviderDTO> adProviderCollection = adProviderEntitiesList.values();
            // The scan order is the iteration order of the parsed map's values.
            adProviderPriorityList = new ArrayList<>(adProviderCollection);

            adProvidersList = new HashMap<>();
            populateAdapter.populate(adProvidersList, adProviderPriorityList);

            if (adProviderPriorityList.size() == 0 || adProvidersList.size() <= 0) {
                // no adProviders data or no provider to initialize
                AdsATALog.i("#ADSMANAGER-REWARDED NOTIFICATION: There is no available Rewarded AdProvider for further initialization.");
                // Returning here starts no provider and arms no retry timer.
                return;
            }

            // Initialize AdProviders
            initializeAllProviders(adProviderPriorityList);
            AdsATALog.i("==========\nAdToAppSDK: Instantiating RewardedProviders with the highest eCPM...");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the first entry that has a provider object the fallback, starts the first provider,
     * then arms the retry timer.
     */
    private void initializeAllProviders(ArrayList<AdProviderDTO> adProviders){
        for (int i = 0; i < adProviders.size(); i++) {
            AdProviderDTO provider = adProviders.get(i);
            String providerName = provider.getProviderName();
            RewardedProvider adProviderListElement = adProvidersList.get(providerName);
            if (provider != null && adProviderListElement != null) {
                if (reservedProvider == null) reservedProvider = providerName;
            }
        }
        startInitializationNextProvider();

        checkInitialization();
    }

    /**
     * While nothing has loaded, this starts one more provider every 10 s and reschedules itself.
     * It stops after the first successful load. It runs on the UI thread.
     */
    void checkInitialization() {
        Runnable task = new Runnable() {
            public void run() {
                if (loadedProviderCount == 0){
                    startInitializationNextProvider();
                    checkInitialization();
                }
            }
        };
        // Each run schedules the next, so the chain ends on the first run that sees a load; the
        // delay is 10 × 1000 = 10,000 ms on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(task, REINIT_INTERVAL_SEC * 1000L);
    }

    public void updateProvidersSDK(ProviderUpdateAction providerUpdateAction, Activity activity) {
        AdsATALog.i("AdToAppSDK: " + getClass().getName() + ".updateProvidersSDK(" + providerUpdateAction + ")");
        for (int i = 0; i < adProviderPriorityList.size(); i++) {
            String providerName = adProviderPriorityList.get(i).getProviderName();
            RewardedProvider adProviderListElement = adProvidersList.get(providerName);
            // Only providers that have been started receive the update.
            if (adProviderListElement != null && adProviderListElement.getInitializationState() != 0) {
                adProviderListElement.updateProviderSDK(providerUpdateAction, activity);
            }
        }
    }

    public void initializeProviderCrash(String providerName, Activity activity){
        AdsATALog.i(String.format("#ADSMANAGER-REWARDED NOTIFICATION: Provider %s initialize crash.", providerName));
        // The entry is found by name so its numeric ID can be logged; an unknown name logs
        // nothing.
        AdProviderDTO provider = adProviderEntitiesList.get(providerName);
        if (provider != null) LogApi.send(activity, "reward", false, -3, Integer.parseInt(provider.getProviderId()), 72418, null, "I");
    }

    public void notifyRewardedDismissed(String adProvider){
        // Each notice is dropped when there is no listener or no current activity; otherwise it
        // runs on that activity's UI thread.
        Activity activity = adToAppContext.getActivity();
        if (adToAppContext.getInterstitialListener() != null && activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adToAppContext.getInterstitialListener().onInterstitialClosed("reward", adProvider);
                }
            });
    }

    public void notifyRewardedStarted(String adProvider){
        Activity activity = adToAppContext.getActivity();
        if (adToAppContext.getInterstitialListener() != null && activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adToAppContext.getInterstitialListener().onInterstitialStarted("reward", adProvider);
                }
            });
    }

    public void notifyRewardedCompleted(String adProvider){
        Activity activity = adToAppContext.getActivity();
        if (adToAppContext.getInterstitialListener() != null && activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The currency name and amount come from the settings parsed at the last
                    // configuration.
                    adToAppContext.getInterstitialListener().onRewardedCompleted(adProvider, currencySettings.name, currencySettings.value);
                }
            });
    }

    public void notifyFirstRewardedLoad(String adProvider){
        Activity activity = adToAppContext.getActivity();
        if (adToAppContext.getInterstitialListener() != null && activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adToAppContext.getInterstitialListener().onFirstInterstitialLoad("reward", adProvider);
                }
            });
    }
}
