/*
 * The host's callbacks for one native ad request: the loaded ad, or a failure reason.
 */
package com.galnelix.nativeads;

/**
 * The host's callbacks for one native ad request.
 */
public interface OnAdLoadListener {

    void onLoadAdSuccess(MoPubNativeAd nativeAd);

    void onLoadAdFailed(String reason);
}
