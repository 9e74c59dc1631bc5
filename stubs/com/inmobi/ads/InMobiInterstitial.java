/*
 * Stand-in for InMobi's interstitial (the SDK version this code was written for is not served by any
 * registry, and ad services are not rebuilt here). A load fills when the account id given to
 * InMobiSdk.init is not blank and fails with NO_FILL when it is; a shown ad reports displayed, its
 * reward, then dismissed. Every callback is posted to the main looper.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.Collections;
import java.util.Map;

public class InMobiInterstitial {

    public interface InterstitialAdListener {
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAdListener listener;
    private boolean ready;

    /**
     * The activity and placement id are ignored; InMobi uses the placement id to request ads for
     * that placement.
     */
    public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String accountId = InMobiSdk.getAccountId();
        handler.post(() -> {
            if (accountId == null || accountId.trim().isEmpty()) {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.NO_FILL);
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        handler.post(() -> {
            listener.onAdDisplayed(this);
            listener.onAdRewardActionCompleted(this, Collections.emptyMap());
            listener.onAdDismissed(this);
        });
    }
}
