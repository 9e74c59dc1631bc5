/*
 * Stand-in for MoPub's native ad response (the SDK version this code was written for is not served
 * by any registry, and ad services are not rebuilt here): it only carries the ad unit it answers.
 */
package com.mopub.nativeads;

public final class NativeResponse {

    private final String adUnitId;

    NativeResponse(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
