/*
 * Holds one provider entry as parsed from the ad settings, and counts how often that provider has
 * been shown. The settings values arrive through the setters. The id and weight are kept as
 * strings, so any numeric use has to parse them. shows starts at 0, grows by one on each incShow
 * and returns to 0 on resetBan, and shouldShow compares it against maxShows.
 */
package com.galnelix.common;

/**
 * One provider entry of the ad settings. The app id and app key hold whatever two credentials the
 * network uses, separately for each ad type. max_shows of 0 means no show limit.
 */
public final class AdProviderDTO {

    private String providerId;
    private String providerName;
    private String providerECPM;
    private String providerWeight;
    private int maxShows;
    private int inactiveTimeout;
    /**
     * Shows counted since construction or since the last resetBan; this value is not read from the
     * settings.
     */
    private int shows;
    /**
     * There are three id/key pairs, one per ad type. The interstitial manager passes the
     * interstitial pair to a provider as its two start credentials.
     */
    private String providerInterstitialAppId;
    private String providerInterstitialAppKey;
    private String providerRewardedAppId;
    private String providerRewardedAppKey;
    private String providerNativeAppId;
    private String providerNativeAppKey;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderECPM(String providerECPM) {
        this.providerECPM = providerECPM;
    }

    public String getProviderWeight() {
        return providerWeight;
    }

    public void setProviderWeight(String providerWeight) {
        this.providerWeight = providerWeight;
    }

    public void setMaxShows(int maxShows) {
        this.maxShows = maxShows;
    }

    public void setInactiveTimeout(int inactiveTimeout) {
        this.inactiveTimeout = inactiveTimeout;
    }

    public String getProviderInterstitialAppId() {
        return providerInterstitialAppId;
    }

    public void setProviderInterstitialAppId(String providerInterstitialAppId) {
        this.providerInterstitialAppId = providerInterstitialAppId;
    }

    public String getProviderInterstitialAppKey() {
        return providerInterstitialAppKey;
    }

    public void setProviderInterstitialAppKey(String providerInterstitialAppKey) {
        this.providerInterstitialAppKey = providerInterstitialAppKey;
    }

    public String getProviderRewardedAppId() {
        return providerRewardedAppId;
    }

    public void setProviderRewardedAppId(String providerRewardedAppId) {
        this.providerRewardedAppId = providerRewardedAppId;
    }

    public String getProviderRewardedAppKey() {
        return providerRewardedAppKey;
    }

    public void setProviderRewardedAppKey(String providerRewardedAppKey) {
        this.providerRewardedAppKey = providerRewardedAppKey;
    }

    public String getProviderNativeAppId() {
        return providerNativeAppId;
    }

    public void setProviderNativeAppId(String providerNativeAppId) {
        this.providerNativeAppId = providerNativeAppId;
    }

    public void setProviderNativeAppKey(String providerNativeAppKey) {
        this.providerNativeAppKey = providerNativeAppKey;
    }

    /** False once the provider has been shown max_shows times since the last resetBan. */
    public boolean shouldShow() {
        // A zero or negative limit means unlimited. Example: maxShows 3 gives true while shows is
        // 0, 1 or 2, and false once shows reaches 3.
        return maxShows <= 0 || shows < maxShows;
    }

    public void incShow() {
        // Callers record each show here, and shouldShow turns false once the count reaches
        // maxShows.
        shows++;
    }

    public void resetBan() {
        // Sets the count back to 0, so shouldShow is true again whatever maxShows is.
        shows = 0;
    }
}
