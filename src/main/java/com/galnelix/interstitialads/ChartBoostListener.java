/*
 * Receives Chartboost SDK callbacks for interstitial and rewarded video ads and forwards them to
 * the matching ads manager, tagging each event with the provider name "Chartboost". Each instance
 * serves one side: the first constructor sets only the interstitial provider and the second only
 * the rewarded provider, so the other provider field stays null and the interstitial methods fall
 * back to "image" as the ad type. A cache callback sets the provider state to 3 and reports
 * success. A load failure sets the state to 2 and asks the manager to start the next provider, at
 * most once while the state stays 2.
 */
package com.galnelix.interstitialads;

import com.galnelix.interstitialads.rewarded.RewardedAdsManager;
import com.galnelix.logger.AdsATALog;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartBoostListener extends ChartboostDelegate {

    /**
     * Only one of these two provider fields is set, depending on which constructor was used; the
     * other stays null.
     */
    private ProviderChartBoost providerChartBoostInterstitial;
    private com.galnelix.interstitialads.rewarded.ProviderChartBoost providerChartBoostRewarded;

    private InterstitialAdsManager interstitialAdsManager;
    private RewardedAdsManager rewardedAdsManager;
    /**
     * Static, so it is shared by every listener instance; shouldDisplayRewardedVideo returns it,
     * so rewarded videos may display only after it has been set to true.
     */
    public static boolean isRewardedInitialized = false;


    public ChartBoostListener(ProviderChartBoost providerChartBoost, InterstitialAdsManager interstitialAdsManager, RewardedAdsManager rewardedAdsManager) {
        providerChartBoostInterstitial = providerChartBoost;
        this.interstitialAdsManager = interstitialAdsManager;
        this.rewardedAdsManager = rewardedAdsManager;
    }

    public ChartBoostListener(com.galnelix.interstitialads.rewarded.ProviderChartBoost providerChartBoost, InterstitialAdsManager interstitialAdsManager, RewardedAdsManager rewardedAdsManager) {
        providerChartBoostRewarded = providerChartBoost;
        this.interstitialAdsManager = interstitialAdsManager;
        this.rewardedAdsManager = rewardedAdsManager;
    }

    /************* Interstitial Methods *************/

    @Override
    public void didCacheInterstitial(String location) {
        // Stays "image" when this listener was built for rewarded ads and has no interstitial
        // provider.
        String adType = "image";
        if (providerChartBoostInterstitial != null) {
            providerChartBoostInterstitial.setInitializationState(3);
            adType = providerChartBoostInterstitial.getAdType();
        }
        interstitialAdsManager.providerLoadedSuccess("Chartboost", adType);
        AdsATALog.i(String.format("#PROVIDER =CHARTBOOST=(%sInterstitial) AD AVAILABLE", adType));
        // The manager's isFirstAdLoad decides whether this is the first load; the rewarded path
        // below clears its flag itself instead.
        if (interstitialAdsManager.isFirstAdLoad()) {
            interstitialAdsManager.notifyFirstInterstitialLoad("Chartboost");
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        String adType = "image";
        if (providerChartBoostInterstitial != null) {
            adType = providerChartBoostInterstitial.getAdType();
            // Repeated failures advance the provider chain only once: a second failure while the
            // state is still 2 is only logged.
            if (providerChartBoostInterstitial.getInitializationState() != 2) {
                providerChartBoostInterstitial.setInitializationState(2);
                interstitialAdsManager.startInitializationNextProvider();
            }
        }
        // The failure is logged even when there is no interstitial provider to update.
        AdsATALog.i(String.format("#PROVIDER =CHARTBOOST=(%sInterstitial) AD UNAVAILABLE. Error: %s", adType, error));
    }

    @Override
    public void didCloseInterstitial(String location) {
        String adType = "image";
        if (providerChartBoostInterstitial != null) {
            adType = providerChartBoostInterstitial.getAdType();
        }
        interstitialAdsManager.notifyInterstitialClosed(adType, "Chartboost");
    }

    @Override
    public void didClickInterstitial(String location) {
        String adType = "image";
        if (providerChartBoostInterstitial != null) {
            adType = providerChartBoostInterstitial.getAdType();
        }
        interstitialAdsManager.notifyInterstitialClicked(adType, "Chartboost");
    }

    @Override
    public void didDisplayInterstitial(String location) {
        String adType = "image";
        if (providerChartBoostInterstitial != null) {
            adType = providerChartBoostInterstitial.getAdType();
        }
        interstitialAdsManager.notifyInterstitialStarted(adType, "Chartboost");
    }


    /************* Rewarded Methods *************/

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        return isRewardedInitialized ? true : false;
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        if (providerChartBoostRewarded != null) {
            providerChartBoostRewarded.setInitializationState(3);
        }
        rewardedAdsManager.providerLoadedSuccess("Chartboost");
        AdsATALog.i("#PROVIDER =CHARTBOOST=(RewardedAd) AD AVAILABLE");
        // The flag is cleared before notifying, so only the first cached rewarded video triggers
        // notifyFirstRewardedLoad.
        if (rewardedAdsManager.firstAdLoad) {
            rewardedAdsManager.firstAdLoad = false;
            rewardedAdsManager.notifyFirstRewardedLoad("Chartboost");
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (providerChartBoostRewarded != null) {
            // Same guard as the interstitial path: the next provider is started only on the first
            // failure that moves the state to 2.
            if (providerChartBoostRewarded.getInitializationState() != 2) {
                providerChartBoostRewarded.setInitializationState(2);
                rewardedAdsManager.startInitializationNextProvider();
            }
        }
        AdsATALog.i("#PROVIDER =CHARTBOOST=(RewardedAd) AD UNAVAILABLE. Error: " + error);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        rewardedAdsManager.notifyRewardedDismissed("Chartboost");
    }

    /**
     * Close and click events for rewarded video are ignored; only dismiss, completion and display
     * reach the rewarded manager.
     */
    @Override
    public void didCloseRewardedVideo(String location) {
    }

    @Override
    public void didClickRewardedVideo(String location) {
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount from the SDK is not passed on; the manager only learns that the video
        // completed.
        rewardedAdsManager.notifyRewardedCompleted("Chartboost");
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        rewardedAdsManager.notifyRewardedStarted("Chartboost");
    }

}
