/*
 * Carries one loaded MoPub NativeResponse to the native ad listener, and the host reads the ad's
 * data through getNativeResponse.
 */
package com.galnelix.nativeads;

import android.app.Activity;

import com.mopub.nativeads.NativeResponse;

/**
 * A loaded MoPub native ad, for the host to lay out in its own views.
 */
public final class MoPubNativeAd {

    private final NativeResponse nativeResponse;

    public MoPubNativeAd(Activity activity, NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }
}
