/*
 * Stand-in for the Chartboost SDK (the version this code was written for is not served by any
 * registry, and ad services are not rebuilt here). A cache request fills when the app id and
 * signature given at start are not blank and fails with NO_AD_FOUND when they are. A shown
 * interstitial reports displayed, then closed; a shown rewarded video, once the delegate allows it,
 * reports displayed, completed, then dismissed. Each callback is posted to the main looper and goes
 * to the delegate that was set when the request was made.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class Chartboost {

    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedRewardedVideos = new HashSet<>();

    private Chartboost() {
    }

    /**
     * Only stores the id and signature, which later decide fill; the real SDK starts its session
     * and fetches ads from Chartboost's servers.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void cacheInterstitial(String location) {
        cache(cachedInterstitials, location, target -> target.didCacheInterstitial(location),
                target -> target.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        final ChartboostDelegate target = delegate;
        if (cachedInterstitials.remove(location)) {
            post(() -> {
                target.didDisplayInterstitial(location);
                target.didCloseInterstitial(location);
            });
        }
    }

    public static void cacheRewardedVideo(String location) {
        cache(cachedRewardedVideos, location, target -> target.didCacheRewardedVideo(location),
                target -> target.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        final ChartboostDelegate target = delegate;
        if (cachedRewardedVideos.contains(location) && target.shouldDisplayRewardedVideo(location)) {
            cachedRewardedVideos.remove(location);
            post(() -> {
                target.didDisplayRewardedVideo(location);
                // Always reports a reward of 0, whereas Chartboost passes the reward configured
                // for the location.
                target.didCompleteRewardedVideo(location, 0);
                target.didDismissRewardedVideo(location);
            });
        }
    }

    private static void cache(Set<String> cache, String location, Consumer<ChartboostDelegate> cached,
                              Consumer<ChartboostDelegate> failed) {
        final ChartboostDelegate target = delegate;
        final boolean filled = filled();
        post(() -> {
            if (filled) {
                cache.add(location);
                cached.accept(target);
            } else {
                failed.accept(target);
            }
        });
    }

    private static boolean filled() {
        return appId != null && !appId.trim().isEmpty() && appSignature != null && !appSignature.trim().isEmpty();
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
