/*
 * Static logger gated by one flag: messages are dropped while logging is false, which it is until
 * setLogging(true) is called.
 */
package com.galnelix.logger;

import android.util.Log;

/**
 * The ad module's log, written to android.util.Log while logging is on.
 */
public final class AdsATALog {

    private static final String TAG = "AdToApp";
    private static boolean logging;

    private AdsATALog() {
    }

    public static void setLogging(boolean enabled) {
        logging = enabled;
    }

    public static void i(String message) {
        if (logging) {
            Log.i(TAG, message);
        }
    }
}
