/*
 * Stand-in for MoPub's interstitial error codes (the SDK version this code was written for is not
 * served by any registry, and ad services are not rebuilt here).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
