/*
 * Turns one provider entry of a JSON configuration into an AdProviderDTO for interstitial ads. The
 * common fields id, name, ecpm and weight are read as strings, and the optional "opts" object
 * supplies a show limit and an inactive timeout. The providerName argument then picks which keys
 * of the "credentials" object fill the interstitial app id and app key. Names that match no branch
 * yield null instead of a DTO.
 */
package com.galnelix.interstitialads;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdProviderParserBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialAdProviderParserBase extends AdProviderParserBase {

	@Override
	protected AdProviderDTO parse(String providerName, JSONObject providerObject)
			throws JSONException {
		AdProviderDTO adProviderDTO = new AdProviderDTO();
		// getString throws JSONException when a key is missing, so an entry without id, name, ecpm
		// or weight fails the whole parse instead of producing a partial DTO; ecpm and weight are
		// kept as strings.
		adProviderDTO.setProviderId(providerObject.getString("id"));
		adProviderDTO.setProviderName(providerObject.getString("name"));
		adProviderDTO.setProviderECPM(providerObject.getString("ecpm"));
		adProviderDTO.setProviderWeight(providerObject.getString("weight"));

		JSONObject optionsJsonObject = providerObject.optJSONObject("opts");
		if (optionsJsonObject != null) {
			// optInt returns 0 for an absent or non-numeric key, so a missing limit arrives as 0;
			// when "opts" itself is absent, both setters are skipped.
			adProviderDTO.setMaxShows(optionsJsonObject.optInt("max_shows"));
			adProviderDTO.setInactiveTimeout(optionsJsonObject.optInt("inactive_timeout"));
		}

		// The providerName argument, not the "name" field read above, selects the branch, and
		// matching is exact and case-sensitive; a missing "credentials" object or key throws
		// JSONException.
		if (providerName.equals("AdColony")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("appId"));
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("zoneId"));
		}
		else if (providerName.equals("Amazon Mobile Ads")) {
			// Only the app key is filled in this branch; the app id is left unset.
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("key"));
		}
		else if (providerName.equals("Google Admob")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("placementId"));
		}
		else if (providerName.equals("Applovin")) {
			// Applovin reads no credentials here
		}
		else if (providerName.equals("InMobi")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("ACCOUNT_ID"));
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("PLACEMENT_ID"));
		}
		else if (providerName.equals("MyTarget")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("SLOT_ID"));
		}
		else if (providerName.equals("StartApp")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("appId"));
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("developerId"));
		}
		else if (providerName.equals("TapSense")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("Ad Unit ID"));
		}
		else if (providerName.equals("Chartboost")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("appId"));
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("appSignature"));
		}
		else if (providerName.equals("UnityAds")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("GAME_ID"));
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("zone_id"));
		}
		else if (providerName.equals("MoPub")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("ADUNIT_ID"));
		}
		else if (providerName.equals("Smaato")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("publisherId"));
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("spaceId"));
		}
		else if (providerName.equals("Yandex")) {
			adProviderDTO.setProviderInterstitialAppId(providerObject.getJSONObject("credentials").getString("BLOCK_ID"));
			adProviderDTO.setProviderInterstitialAppKey(providerObject.getJSONObject("credentials").getString("API_KEY"));
		}
		else {
			// Unknown names return null rather than throwing, so callers must check the result
			// before using it.
			adProviderDTO = null;
		}

		return adProviderDTO;
	}

}
