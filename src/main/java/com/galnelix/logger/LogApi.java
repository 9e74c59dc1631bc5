/*
 * Turns each ad show attempt into a single #STATS line written through AdsATALog. An instance
 * fixes the context and ad type once, so callers pass only the values of one attempt. The static
 * send serves code that has no instance and also records a source.
 */
package com.galnelix.logger;

import android.content.Context;

import com.galnelix.common.AdProviderDTO;

import java.util.List;

/**
 * Show statistics. Each event is written as one log line; there is no statistics server to send
 * them to.
 */
public final class LogApi {

    private final Context context;
    private final String adType;

    public LogApi(Context context, String adType, List<AdProviderDTO> providers) {
        this.context = context;
        this.adType = adType;
    }

    /** One show attempt: index is the provider's place in the priority list, code 0 on success. */
    public void send(boolean shown, int index, int providerId, int code, String details) {
        // The instance form always passes a null source, which the format prints as the text null.
        send(context, adType, shown, index, providerId, code, details, null);
    }

    public static void send(Context context, String adType, boolean shown, int index, int providerId, int code,
                            String details, String source) {
        // %b prints shown as true or false, and %d requires index, providerId and code to be
        // integers.
        AdsATALog.i(String.format("#STATS %s shown=%b index=%d provider=%d code=%d details=%s source=%s",
                adType, shown, index, providerId, code, details, source));
    }
}
