/*
 * Requests one native ad at a time from the MoPub SDK and passes the outcome to the listener
 * inherited from NativeAdProvider. The constructor takes the ad unit id from the provider data.
 * loadAd then starts a request, and the SDK answers through onNativeLoad or onNativeFail. Each
 * callback reports to the listener and clears the pending request, so a later loadAd can start a
 * new one.
 */
package com.galnelix.nativeads;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeResponse;

/**
 * Native ad provider backed by MoPub
 *
 */
public final class MoPubNativeAdProvider extends NativeAdProvider implements
        MoPubNative.MoPubNativeNetworkListener {


    private String adUnitId;

    private MoPubNative nativeAd;

    /**
     * Reports whether the SDK is on the classpath by looking the class up by name, without
     * referring to it directly.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.mopub.nativeads.MoPubNative");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Constructor
     *
     * @param activity          Activity
     * @param weight            Integer
     * @param providerData      AdProviderDTO
     * @param onAdLoadListener  OnAdLoadListener
     */
    protected MoPubNativeAdProvider(final Activity activity, final Integer weight,
                                    final AdProviderDTO providerData,
                                    final OnAdLoadListener onAdLoadListener) {
        super(activity, weight, providerData, onAdLoadListener);
        adUnitId = providerData.getProviderNativeAppId();

        // A null or empty id is reported as a failure at once, but the provider object is still
        // built.
        if (adUnitId == null || adUnitId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("MoPub native load fail. AD_UNIT_ID is empty");

        }
    }

    @Override
    public void loadAd() {

        // Does nothing while a request is still pending (nativeAd non-null) or when the id is
        // empty.
        if (nativeAd == null && adUnitId.length() > 0) {
            nativeAd = new MoPubNative(activity, adUnitId, this);
            nativeAd.makeRequest();
        }

    }

    @Override
    public void onNativeLoad(NativeResponse response) {

        MoPubNativeAd myNativeAd = new MoPubNativeAd(activity, response);
        onAdLoadListener.onLoadAdSuccess(myNativeAd);
        // Clearing the field lets the next loadAd create a fresh request.
        nativeAd = null;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {

        String reason = (errorCode == NativeErrorCode.EMPTY_AD_RESPONSE) ? "No Fill" : "No ad load";
        onAdLoadListener.onLoadAdFailed(reason);
        nativeAd = null;
    }
}
