/*
 * Turns one provider's JSON entry from the rewarded section into an AdProviderDTO, and reads the
 * reward currency settings. The common fields are read the same way for every provider. The two
 * credential values come from keys that differ by provider name and are stored as the app ID and
 * the app key.
 */
package com.galnelix.interstitialads.rewarded;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdProviderParserBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardedAdProviderParser extends AdProviderParserBase implements RewardedAdProviderList {
    /**
     * Key of the object under the ad-type section that holds the currency name and amount.
     */
    private static String TAG_SETTINGS = "settings";

    @Override
    protected AdProviderDTO parse(String providerName, JSONObject provider) throws JSONException {
        AdProviderDTO adProvider = new AdProviderDTO();
        // getString throws JSONException when id, name, ecpm or weight is missing, so such an
        // entry fails instead of yielding a DTO.
        adProvider.setProviderId(provider.getString("id"));
        adProvider.setProviderName(provider.getString("name"));
        adProvider.setProviderECPM(provider.getString("ecpm"));
        adProvider.setProviderWeight(provider.getString("weight"));
        JSONObject opts = provider.optJSONObject("opts");
        if (opts != null) {
            // optInt gives 0 for an absent key, so a missing max_shows or inactive_timeout inside
            // opts is stored as 0.
            adProvider.setMaxShows(opts.optInt("max_shows"));
            adProvider.setInactiveTimeout(opts.optInt("inactive_timeout"));
        }
        if (providerName.equals("AdColony")) {
            // The credentials object and both keys are required here; a missing one throws
            // JSONException.
            adProvider.setProviderRewardedAppId(provider.getJSONObject("credentials").getString("appId"));
            adProvider.setProviderRewardedAppKey(provider.getJSONObject("credentials").getString("zoneId"));
        } else if(providerName.equals("Applovin")) {
            // Applovin needs no credentials here
        } else if(providerName.equals("Chartboost")) {
            adProvider.setProviderRewardedAppId(provider.getJSONObject("credentials").getString("appId"));
            adProvider.setProviderRewardedAppKey(provider.getJSONObject("credentials").getString("appSignature"));
        } else if(providerName.equals("InMobi")) {
            adProvider.setProviderRewardedAppId(provider.getJSONObject("credentials").getString("ACCOUNT_ID"));
            adProvider.setProviderRewardedAppKey(provider.getJSONObject("credentials").getString("PLACEMENT_ID"));
        } else if(providerName.equals("UnityAds")) {
            adProvider.setProviderRewardedAppId(provider.getJSONObject("credentials").getString("GAME_ID"));
            adProvider.setProviderRewardedAppKey(provider.getJSONObject("credentials").getString("zone_id"));
        } else if(providerName.equals("StartApp")) {
            adProvider.setProviderRewardedAppId(provider.getJSONObject("credentials").getString("appId"));
            adProvider.setProviderRewardedAppKey(provider.getJSONObject("credentials").getString("developerId"));
        } else {
            // Any provider name not listed above yields null instead of a DTO.
            adProvider = null;
        }
        return adProvider;
    }

    RewardedAdValues parseCurrencySettings(JSONObject adProviders, String adTypeTag){
        RewardedAdValues values = new RewardedAdValues();
        try {
            // Reads adProviders[adTypeTag].settings. Any missing level or key stops parsing
            // silently, so values may be partly unset; for example, name is filled but value is
            // not when only currency_amount is missing.
            JSONObject settings = adProviders.getJSONObject(adTypeTag).getJSONObject(TAG_SETTINGS);
            values.name = settings.getString("currency_name");
            values.value = settings.getString("currency_amount");
        }catch (JSONException e){}
        return values;
    }
}
