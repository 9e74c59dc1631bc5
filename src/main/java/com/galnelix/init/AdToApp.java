/*
 * Static facade the host calls. initializeSDK reads the bundled settings, builds the shared
 * context and the interstitial, rewarded and native managers, and the other methods forward to
 * these. All state is static, so there is one set of managers per process. Every call except
 * setLogging and setInterstitialListener depends on initializeSDK having run first. The listener
 * can be set before or after initialization, because it is kept in a static field and also copied
 * into the context. Lifecycle calls reach only the interstitial and rewarded managers.
 */
package com.galnelix.init;

import android.app.Activity;

import com.galnelix.common.AdToAppContext;
import com.galnelix.common.InterstitialListener;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.interstitialads.InterstitialAdsManager;
import com.galnelix.interstitialads.rewarded.RewardedAdsManager;
import com.galnelix.logger.AdsATALog;
import com.galnelix.nativeads.NativeAdsManager;
import com.galnelix.nativeads.OnAdLoadListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad module's entry point for the host app. The provider settings ship with the app as
 * assets/adtoapp_settings.json.
 */
public final class AdToApp {

    public static final String REWARDED = "reward";
    private static final String SETTINGS_ASSET = "adtoapp_settings.json";
    private static AdToAppContext adToAppContext;
    /**
     * Kept here so that a listener set before initializeSDK is handed to the context that
     * initializeSDK creates.
     */
    private static InterstitialListener interstitialListener;
    private static InterstitialAdsManager interstitialAdsManager;
    private static RewardedAdsManager rewardedAdsManager;
    private static NativeAdsManager nativeAdsManager;

    private AdToApp() {
    }

    /**
     * Starts the managers with the shipped settings. A later call from the same application only
     * hands over the new activity. adTypes is the mask of ad types asked for; every type is served.
     */
    public static void initializeSDK(Activity activity, String sdkKey, int adTypes) {
        // The same application context means the same app run, so the managers and providers are
        // kept and only the activity changes; the settings are not read again.
        if (adToAppContext != null && adToAppContext.getContext() == activity.getApplicationContext()) {
            adToAppContext.setActivity(activity);
            return;
        }
        JSONObject settings = readSettings(activity);
        // Takes the listener stored by setInterstitialListener, or null if none has been set yet.
        adToAppContext = new AdToAppContext(activity, interstitialListener);
        interstitialAdsManager = new InterstitialAdsManager(adToAppContext);
        rewardedAdsManager = new RewardedAdsManager(adToAppContext);
        nativeAdsManager = new NativeAdsManager(adToAppContext);
        // This must come before the priority lists are built, because the providers created there
        // read the managers back from the context.
        adToAppContext.setManagers(interstitialAdsManager, rewardedAdsManager);
        interstitialAdsManager.createProviderPriorityLists(settings, activity);
        rewardedAdsManager.createProviderPriorityLists(settings, activity);
        nativeAdsManager.createProviderList(settings);
    }

    private static JSONObject readSettings(Activity activity) {
        try (InputStream in = activity.getAssets().open(SETTINGS_ASSET)) {
            // A missing or malformed asset gives an empty object; the parser then finds no
            // section, so no providers are built.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            AdsATALog.i("AdToAppSDK: no ad settings: " + e);
            return new JSONObject();
        }
    }

    public static void setLogging(boolean logging) {
        AdsATALog.setLogging(logging);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
        if (adToAppContext != null) {
            adToAppContext.setInterstitialListener(listener);
        }
    }

    public static boolean showInterstitialAd() {
        // Gives false before initializeSDK as well as when no provider has an ad.
        return interstitialAdsManager != null && interstitialAdsManager.showInterstitialAd();
    }

    public static boolean isAvailableAd(String adType) {
        // Only the rewarded type is answered; any other type, or a call before initialization,
        // gives false.
        return REWARDED.equals(adType) && rewardedAdsManager != null && rewardedAdsManager.isAvailable();
    }

    public static void showRewardedAd() {
        if (rewardedAdsManager != null) {
            rewardedAdsManager.showRewarded();
        }
    }

    public static void loadNativeAd(OnAdLoadListener onAdLoadListener) {
        nativeAdsManager.loadNativeAd(onAdLoadListener);
    }

    public static void onResume(Activity activity) {
        updateProviders(ProviderUpdateAction.RESUME, activity);
    }

    public static void onPause(Activity activity) {
        updateProviders(ProviderUpdateAction.PAUSE, activity);
    }

    public static void onDestroy(Activity activity) {
        updateProviders(ProviderUpdateAction.DESTROY, activity);
    }

    private static void updateProviders(ProviderUpdateAction action, Activity activity) {
        // Before initializeSDK the lifecycle calls do nothing, and native ads never receive these
        // events.
        if (adToAppContext != null) {
            interstitialAdsManager.updateProvidersSDK(action, activity);
            rewardedAdsManager.updateProvidersSDK(action, activity);
        }
    }
}
