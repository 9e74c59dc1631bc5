/*
 * Plain holder with public fields and no checks; either field may be null.
 */
package com.galnelix.interstitialads.rewarded;

/**
 * The currency a rewarded ad pays: its name and amount, as the settings give them.
 */
public final class RewardedAdValues {
    public String name;
    public String value;
}
