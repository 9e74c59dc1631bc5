/*
 * Stand-in for MoPub's native ad loader (the SDK version this code was written for is not served by
 * any registry, and ad services are not rebuilt here). A request fills when the ad unit id is not
 * blank and fails with EMPTY_AD_RESPONSE when it is; the answer is posted to the main looper.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeResponse response);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Activity activity, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                listener.onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
            } else {
                listener.onNativeLoad(new NativeResponse(adUnitId));
            }
        });
    }
}
