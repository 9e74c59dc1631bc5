/*
 * Contract for filling the name-to-provider map from the priority list; it adds into the caller's
 * map instead of returning one, so the caller owns the map.
 */
package com.galnelix.interstitialads.rewarded;

import com.galnelix.common.AdProviderDTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Creates a provider, keyed by name, for each entry of the priority list that it can serve.
 */
public interface RewardedAdProviderPopulateAdapter {

    void populate(HashMap<String, RewardedProvider> adProvidersList, ArrayList<AdProviderDTO> adProviderPriorityList);
}
