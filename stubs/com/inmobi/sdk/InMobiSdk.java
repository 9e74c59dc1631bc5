/*
 * Stand-in for the InMobi SDK's entry point (the version this code was written for is not served by
 * any registry, and ad services are not rebuilt here): it keeps the account id given at init.
 */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    private static String accountId;

    private InMobiSdk() {
    }

    /**
     * Only keeps the id; InMobi also initialises its SDK.
     */
    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }

    public static String getAccountId() {
        return accountId;
    }
}
