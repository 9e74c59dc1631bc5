/*
 * Stand-in for Chartboost's error type (the SDK version this code was written for is not served by
 * any registry, and ad services are not rebuilt here).
 */
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
