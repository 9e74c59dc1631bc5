/*
 * Turns the native section of an ad configuration JSON object into a list of AdProviderDTO
 * objects. The one-argument parse walks the providers array under data.native and passes each
 * entry, with its name, to the two-argument parse. That overload matches the name against a fixed
 * set of provider names and copies the id, name, ecpm, weight and provider-specific credential
 * keys into a new DTO. An unmatched name gives null, which the caller drops. All values are read
 * as strings; apart from the keys being present, the only check is that the id is numeric.
 */
package com.galnelix.nativeads;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.logger.AdsATALog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the native ad provider configuration
 */

public final class NativeAdProviderParserBase {

    /**
     * These keys are read from each provider entry; the enclosing "native" object key is written
     * as a literal in parse instead.
     */
    protected static String TAG_CREDENTIALS = "credentials";
    protected static String TAG_PROVIDERS = "providers";
    protected static String TAG_ID = "id";
    protected static String TAG_WEIGHT = "weight";
    protected static String TAG_ECPM = "ecpm";
    protected static String TAG_NAME = "name";




    /**
     * Builds one DTO for each recognized entry in data.native.providers. A missing "native" object
     * or "providers" array is logged and gives an empty list. An entry that throws JSONException,
     * or whose id is not numeric, is skipped and the rest are still parsed.
     */
    protected List<AdProviderDTO> parse(JSONObject data) {

        List<AdProviderDTO> listProviders = new ArrayList<AdProviderDTO>();
        // Parsing the response
        try {
            // getJSONObject and getJSONArray throw rather than return null, which sends a missing
            // section to the outer catch.
            JSONArray providersData = data.getJSONObject("native").getJSONArray(TAG_PROVIDERS);
            AdsATALog.i("----------\n#Structuring the received NATIVE data...");
            for (int i = 0; i < providersData.length(); i++) {

                try {
                    JSONObject provider = providersData.getJSONObject(i);
                    // The "name" key both picks the branch and, since TAG_NAME holds the same key,
                    // is stored as the provider name.
                    AdProviderDTO adProviderDTO = parse(provider.getString("name"), provider);
                    if (adProviderDTO != null) {
                        // throws if the provider id is not numeric
                        Integer.parseInt(adProviderDTO.getProviderId());
                        // Reached only if the id parsed as an int.
                        listProviders.add(adProviderDTO);
                    }
                } catch (JSONException | NumberFormatException e) {
                    // The failure is only printed, not sent to AdsATALog, and the entry is left
                    // out of the list.
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            AdsATALog.i("----------\n#Error parsing NATIVE data...");
            e.printStackTrace();
        }
        return listProviders;
    }

    /**
     * Names are matched exactly and case-sensitively, so a name that differs only in case returns
     * null. A missing key in the chosen branch throws JSONException to the caller, so a partly
     * filled DTO is never returned.
     */
    protected AdProviderDTO parse(String providerName, JSONObject provider) throws JSONException {
        AdProviderDTO adProviderDTO = null;

        // The branches differ only in their credential keys: this one reads none, some copy one
        // key into NativeAppId, and others also copy a second key into NativeAppKey.
        if (providerName.equals("Applovin")) {
            adProviderDTO = new AdProviderDTO();
            adProviderDTO.setProviderId(provider.getString(TAG_ID));
            adProviderDTO.setProviderName(provider.getString(TAG_NAME));
            adProviderDTO.setProviderECPM(provider.getString(TAG_ECPM));
            adProviderDTO.setProviderWeight(provider.getString(TAG_WEIGHT));
            // ecpm and weight were already read above, so reading them again for this log line
            // cannot throw.
            AdsATALog.i("===========\nPROVIDER: " + "Applovin"
                    + "\nParams: "
                    + provider.getString(
                    TAG_ECPM) + ": " +
                    provider
                            .getString
                                    (TAG_WEIGHT));

        } else if (providerName.equals("InMobi")) {
            adProviderDTO = new AdProviderDTO();
            adProviderDTO.setProviderId(provider.getString(TAG_ID));
            adProviderDTO.setProviderName(provider.getString(TAG_NAME));
            // ACCOUNT_ID becomes the app id and PLACEMENT_ID the app key.
            adProviderDTO.setProviderNativeAppId(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("ACCOUNT_ID"));
            adProviderDTO.setProviderNativeAppKey(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("PLACEMENT_ID"));
            adProviderDTO.setProviderECPM(provider.getString(TAG_ECPM));
            adProviderDTO.setProviderWeight(provider.getString(TAG_WEIGHT));
            AdsATALog.i("===========\nPROVIDER: " + "InMobi"
                    + "\nParams: "
                    + provider.getString(
                    TAG_ECPM) + ": " + provider.getString
                    (TAG_WEIGHT));
        } else if (providerName.equals("MyTarget")) {
            adProviderDTO = new AdProviderDTO();
            adProviderDTO.setProviderId(provider.getString(TAG_ID));
            adProviderDTO.setProviderName(provider.getString(TAG_NAME));
            adProviderDTO.setProviderNativeAppId(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("SLOT_ID"));
            adProviderDTO.setProviderECPM(provider.getString(TAG_ECPM));
            adProviderDTO.setProviderWeight(provider.getString(TAG_WEIGHT));
            AdsATALog.i("===========\nPROVIDER: " + "MyTarget"
                    + "\nParams: "
                    + provider.getString(
                    TAG_ECPM) + ": " + provider.getString
                    (TAG_WEIGHT));
        } else if (providerName.equals("MoPub")) {
            adProviderDTO = new AdProviderDTO();
            adProviderDTO.setProviderId(provider.getString(TAG_ID));
            adProviderDTO.setProviderName(provider.getString(TAG_NAME));
            // ADUNIT_ID becomes the app id, which MoPubNativeAdProvider reads as its ad unit id.
            adProviderDTO.setProviderNativeAppId(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("ADUNIT_ID"));
            adProviderDTO.setProviderECPM(provider.getString(TAG_ECPM));
            adProviderDTO.setProviderWeight(provider.getString(TAG_WEIGHT));
            AdsATALog.i("===========\nPROVIDER: " + "MoPub"
                    + "\nParams: "
                    + provider.getString(
                    TAG_ECPM) + ": " + provider.getString
                    (TAG_WEIGHT));
        } else if (providerName.equals("Smaato")) {
            adProviderDTO = new AdProviderDTO();
            adProviderDTO.setProviderId(provider.getString(TAG_ID));
            adProviderDTO.setProviderName(provider.getString(TAG_NAME));
            // publisherId becomes the app id and spaceId the app key.
            adProviderDTO.setProviderNativeAppId(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("publisherId"));
            adProviderDTO.setProviderNativeAppKey(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("spaceId"));
            adProviderDTO.setProviderECPM(provider
                    .getString(TAG_ECPM));
            adProviderDTO.setProviderWeight(provider
                    .getString(TAG_WEIGHT));
            AdsATALog.i("===========\nPROVIDER: " + "Smaato"
                    + "\nParams: "
                    + provider.getString(
                    TAG_ECPM) + ": " + provider.getString
                    (TAG_WEIGHT));
        } else if (providerName.equals("Yandex")) {
            adProviderDTO = new AdProviderDTO();
            adProviderDTO.setProviderId(provider.getString(TAG_ID));
            adProviderDTO.setProviderName(provider.getString(TAG_NAME));
            // BLOCK_ID becomes the app id and API_KEY the app key.
            adProviderDTO.setProviderNativeAppId(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("BLOCK_ID"));
            adProviderDTO.setProviderNativeAppKey(provider.getJSONObject(
                    TAG_CREDENTIALS
            ).getString("API_KEY"));
            adProviderDTO.setProviderECPM(provider.getString(TAG_ECPM));
            adProviderDTO.setProviderWeight(provider.getString(TAG_WEIGHT));
            AdsATALog.i("===========\nPROVIDER: " + "Yandex"
                    + "\nParams: "
                    + provider.getString(
                    TAG_ECPM) + ": " + provider.getString
                    (TAG_WEIGHT));
        }

        // Null when the name matched none of the branches above.
        return adProviderDTO;
    }

}
