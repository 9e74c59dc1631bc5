/*
 * Stand-in for MoPub's native error codes (the SDK version this code was written for is not served
 * by any registry, and ad services are not rebuilt here).
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_RESPONSE,
    CONNECTION_ERROR
}
