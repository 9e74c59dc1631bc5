/*
 * Contract for the rewarded settings parser; its signature matches AdProviderParserBase.parse, so
 * a subclass of that base can implement it.
 */
package com.galnelix.interstitialads.rewarded;

import com.galnelix.common.AdProviderDTO;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Gives the rewarded providers of the settings by name, in the settings' order.
 */
public interface RewardedAdProviderList {

    HashMap<String, AdProviderDTO> parse(JSONObject adProviders, String adTypeTag);
}
