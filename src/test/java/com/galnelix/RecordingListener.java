/*
 * Turns every ad callback into a short string in events, kept in arrival order, so a test can
 * compare a whole sequence with one list. Each string is the event word, then the type and the
 * provider. The reward string puts the value before the currency name, as in completed InMobi 10
 * coins.
 */
package com.galnelix;

import com.galnelix.common.InterstitialListener;

import java.util.ArrayList;
import java.util.List;

/** Records each ad callback as one string; answers onInterstitialFailedToShow with showFallback. */
public class RecordingListener implements InterstitialListener {

    public final List<String> events = new ArrayList<>();
    /**
     * Defaults to false, so the listener refuses a fallback show unless a test sets it.
     */
    public boolean showFallback;

    public boolean onInterstitialFailedToShow(String type) {
        events.add("failed " + type);
        return showFallback;
    }

    public void onInterstitialStarted(String type, String provider) {
        events.add("started " + type + " " + provider);
    }

    public void onInterstitialClosed(String type, String provider) {
        events.add("closed " + type + " " + provider);
    }

    public void onInterstitialClicked(String type, String provider) {
        events.add("clicked " + type + " " + provider);
    }

    public void onFirstInterstitialLoad(String type, String provider) {
        events.add("first " + type + " " + provider);
    }

    public void onRewardedCompleted(String provider, String currencyName, String currencyValue) {
        events.add("completed " + provider + " " + currencyValue + " " + currencyName);
    }
}
