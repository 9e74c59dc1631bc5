/*
 * Fills the rewarded provider map by matching each settings name against the two networks it
 * supports.
 */
package com.galnelix.interstitialads.rewarded;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdToAppContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Creates ProviderInMobi and ProviderChartBoost for the entries whose SDK is installed.
 */
public final class RewardedAdProviderPopulateBase implements RewardedAdProviderPopulateAdapter {

    private final AdToAppContext adToAppContext;

    public RewardedAdProviderPopulateBase(AdToAppContext adToAppContext) {
        this.adToAppContext = adToAppContext;
    }

    @Override
    public void populate(HashMap<String, RewardedProvider> adProvidersList, ArrayList<AdProviderDTO> adProviderPriorityList) {
        // A name outside the two matches, or one whose SDK is absent, gets no entry. A repeated
        // name gets a new provider that replaces the earlier one.
        for (AdProviderDTO provider : adProviderPriorityList) {
            String providerName = provider.getProviderName();
            if (providerName.equals("InMobi") && ProviderInMobi.isProviderInstalled()) {
                // Reads the rewarded manager from the context, so setManagers must already have
                // run. ChartBoost instead takes the whole context, so it can reach both managers.
                adProvidersList.put(providerName, new ProviderInMobi(adToAppContext.getRewardedAdsManager()));
            } else if (providerName.equals("Chartboost") && ProviderChartBoost.isProviderInstalled()) {
                adProvidersList.put(providerName, new ProviderChartBoost(adToAppContext));
            }
        }
    }
}
