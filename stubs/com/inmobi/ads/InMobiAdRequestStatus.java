/*
 * Stand-in for InMobi's ad request status (the SDK version this code was written for is not served
 * by any registry, and ad services are not rebuilt here).
 */
package com.inmobi.ads;

public enum InMobiAdRequestStatus {
    NO_FILL
}
