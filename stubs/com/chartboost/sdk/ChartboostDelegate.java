/*
 * Stand-in for Chartboost's delegate (the SDK version this code was written for is not served by any
 * registry, and ad services are not rebuilt here): the callbacks that Chartboost makes.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Every callback is abstract here; in Chartboost's delegate they have empty defaults, so
 * subclasses override only what they need.
 */
public abstract class ChartboostDelegate {

    public abstract void didCacheInterstitial(String location);

    public abstract void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    public abstract void didCloseInterstitial(String location);

    public abstract void didClickInterstitial(String location);

    public abstract void didDisplayInterstitial(String location);

    public abstract boolean shouldDisplayRewardedVideo(String location);

    public abstract void didCacheRewardedVideo(String location);

    public abstract void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);

    public abstract void didDismissRewardedVideo(String location);

    public abstract void didCloseRewardedVideo(String location);

    public abstract void didClickRewardedVideo(String location);

    public abstract void didCompleteRewardedVideo(String location, int reward);

    public abstract void didDisplayRewardedVideo(String location);
}
