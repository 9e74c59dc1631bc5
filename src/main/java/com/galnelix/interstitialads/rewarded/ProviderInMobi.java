/*
 * Adapts one InMobi interstitial to the rewarded provider contract that RewardedAdsManager drives.
 * The manager calls initializeProviderSDK with an account ID and a placement ID. The work then
 * runs on the UI thread: it starts the SDK, creates the interstitial and requests a load.
 * initializationState goes from 0 (not started) to 1 when the interstitial is created, to 3 on a
 * load callback, and to 2 on a load failure or exception. isAvailable requires state 3, and InMobi
 * callbacks report loads, failures, display, dismissal and reward back to the manager.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;

import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderInMobi implements RewardedProvider, InMobiInterstitial.InterstitialAdListener {

    /**
     * The manager's startInitializationNextProvider picks this provider only while this stays 0,
     * and it stays 0 until the posted UI-thread task has run.
     */
    private int initializationState;
    private RewardedAdsManager rewardedAdsManager;
    private InMobiInterstitial mInterstitialAd;
    /**
     * Held weakly so a finished activity is not kept alive; it starts empty, so the first
     * initialization always creates the interstitial.
     */
    private WeakReference<Activity> mActivity;
    private String mAccountID;
    private String mPlacementID;

    /**
     * The manager receives every load, failure, display and reward notice from this provider.
     */
    protected ProviderInMobi(RewardedAdsManager rewardedAdsManager) {
        this.mActivity = new WeakReference<>(null);
        initializationState = 0;
        this.rewardedAdsManager = rewardedAdsManager;
    }

    /**
     * Probes for the SDK by loading its class by name, returning false instead of failing when the
     * library is absent from the classpath.
     */
    static final boolean isProviderInstalled() {
        try {
            Class.forName("com.inmobi.sdk.InMobiSdk");
            return true;
        } catch (ClassNotFoundException notFoundException) {
            return false;
        }
    }

    @Override
    public void initializeProviderSDK(final Activity activity, final String... credentials) {
        // credentials[0] is the account ID and credentials[1] the placement ID; both are kept so a
        // RESUME update can re-run this method with them.
        mAccountID = credentials[0];
        mPlacementID = credentials[1];
        // SDK init, interstitial creation and the load request all run on this activity's UI
        // thread, so state changes happen there and not in the caller.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Activity lastActivity = mActivity.get();
                    // re-instantiate only when activity has changed or no interstitial exists yet
                    if (lastActivity == null || !lastActivity.equals(activity) || mInterstitialAd == null) {
                        mActivity = new WeakReference<>(activity);
                        // Initialize the InMobi SDK
                        InMobiSdk.init(activity, mAccountID);

                        // Create the interstitial.
                        mInterstitialAd = new InMobiInterstitial(activity, Long
                                .parseLong(mPlacementID), ProviderInMobi.this);
                        AdsATALog.i("#PROVIDER =INMOBI=(RewardedAd) INSTANTIATED");
                        // Only 0 is promoted to 1; a provider already at 2 or 3 keeps its state
                        // when rebuilt for a new activity.
                        if (initializationState == 0) {
                            initializationState = 1;
                        }
                    }
                    // A load is requested unless the current interstitial is already loaded and
                    // ready, so repeated calls do not reload a ready ad.
                    if (!isAvailable()) {
                        // Request an ad
                        mInterstitialAd.load();
                    }
                } catch (Exception e) {
                    // Any exception, for example a placement ID that is not a valid long, is
                    // reported as a crash and marks the provider failed.
                    e.printStackTrace();
                    rewardedAdsManager.initializeProviderCrash("InMobi", activity);
                    // Only the move into state 2 hands off to the next provider, so a provider
                    // that is already failed does not start another one again.
                    if (initializationState != 2) {
                        initializationState = 2;
                        rewardedAdsManager.startInitializationNextProvider();
                    }
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // False before the first load callback and after a failure, even if an interstitial object
        // exists.
        return mInterstitialAd != null && initializationState == 3 && mInterstitialAd.isReady();
    }

    @Override
    public int getInitializationState() {
        return initializationState;
    }

    @Override
    public void showAd() {
        // Does nothing before the interstitial exists; readiness is not checked here.
        if (mInterstitialAd != null)
            mInterstitialAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction providerUpdateAction, Activity activity) {
        // Ignored until the interstitial exists. RESUME re-runs initialization with the stored
        // credentials, and every other action is ignored.
        if (mInterstitialAd != null) {
            switch (providerUpdateAction) {
                case RESUME:
                    initializeProviderSDK(activity, mAccountID, mPlacementID);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        rewardedAdsManager.notifyRewardedCompleted("InMobi");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        rewardedAdsManager.notifyRewardedStarted("InMobi");
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        rewardedAdsManager.notifyRewardedDismissed("InMobi");
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        // State 3 makes the provider available; the manager then counts the load and may start the
        // next provider.
        initializationState = 3;
        rewardedAdsManager.providerLoadedSuccess("InMobi");
        AdsATALog.i("#PROVIDER =INMOBI=(RewardedAd) AD AVAILABLE");
        // firstAdLoad lives on the manager, so only the first load across all of its providers
        // fires the first-load notice.
        if (rewardedAdsManager.firstAdLoad) {
            rewardedAdsManager.firstAdLoad = false;
            rewardedAdsManager.notifyFirstRewardedLoad("InMobi");
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        if (initializationState != 2) {
            initializationState = 2;
            rewardedAdsManager.startInitializationNextProvider();
        }
        AdsATALog.i("#PROVIDER =INMOBI=(RewardedAd) AD UNAVAILABLE.");
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

    }
}
