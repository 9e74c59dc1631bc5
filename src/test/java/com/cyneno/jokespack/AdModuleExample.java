/*
 * Walks through the host's side of the ad module under Robolectric, asserting nothing and printing
 * every callback. It registers a listener and initializes the SDK. It then shows an interstitial,
 * checks for and shows a rewarded ad, and requests a native ad. After each step it idles the main
 * looper, so callbacks posted to the main thread run before the next step and their lines print in
 * order.
 */
package com.cyneno.jokespack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnelix.common.InterstitialListener;
import com.galnelix.init.AdToApp;
import com.galnelix.nativeads.MoPubNativeAd;
import com.galnelix.nativeads.OnAdLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part of the ad module: listener, interstitial, rewarded and native ads. */
@RunWith(RobolectricTestRunner.class)
public class AdModuleExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is registered before initializeSDK, so callbacks raised while
        // initialization loads ads, such as the first-load report, are printed too.
        AdToApp.setInterstitialListener(new InterstitialListener() {
            // Returning false declines a fallback show when nothing is available;
            // RecordingListener answers here with its showFallback flag.
            public boolean onInterstitialFailedToShow(String type) {
                System.out.println("failed to show " + type);
                return false;
            }
            public void onInterstitialStarted(String type, String provider) {
                System.out.println("started " + type + " from " + provider);
            }
            public void onInterstitialClosed(String type, String provider) {
                System.out.println("closed " + type + " from " + provider);
            }
            public void onInterstitialClicked(String type, String provider) {
                System.out.println("clicked " + type + " from " + provider);
            }
            public void onFirstInterstitialLoad(String type, String provider) {
                System.out.println("first " + type + " ad loaded by " + provider);
            }
            public void onRewardedCompleted(String provider, String currencyName, String currencyValue) {
                System.out.println("reward from " + provider + ": " + currencyValue + " " + currencyName);
            }
        });
        AdToApp.initializeSDK(activity, "YOUR_ADTOAPP_SDK_KEY", 63);
        // Runs the tasks that initialization posted to the main thread, so providers have loaded
        // before the first show call.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("interstitial shown: " + AdToApp.showInterstitialAd());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("rewarded available: " + AdToApp.isAvailableAd(AdToApp.REWARDED));
        AdToApp.showRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        AdToApp.loadNativeAd(new OnAdLoadListener() {
            public void onLoadAdSuccess(MoPubNativeAd nativeAd) {
                System.out.println("native ad for " + nativeAd.getNativeResponse().getAdUnitId());
            }
            public void onLoadAdFailed(String reason) {
                System.out.println("native ad failed: " + reason);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
