/*
 * Stand-in for MoPub's interstitial (the SDK version this code was written for is not served by any
 * registry, and ad services are not rebuilt here). A load fills when the ad unit id is not blank
 * and fails with NO_FILL when it is; a shown ad reports shown, then dismissed. Every callback is
 * posted to the main looper.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (destroyed || listener == null) return;
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public boolean show() {
        if (!isReady()) return false;
        ready = false;
        handler.post(() -> {
            if (listener == null) return;
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
