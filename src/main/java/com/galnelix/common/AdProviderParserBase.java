/*
 * Walks the settings JSON for one ad type and collects the providers that a subclass recognises.
 * The public parse finds the section, skips bad entries and keeps the settings order. The abstract
 * parse only builds one DTO from an entry whose name has already been read.
 */
package com.galnelix.common;

import com.galnelix.logger.AdsATALog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the "providers" entries of one ad type section. Subclasses turn one entry into a DTO, or
 * null for a network they do not know.
 */
public abstract class AdProviderParserBase {

    /**
     * Receives the entry's "name" value already read; returning null drops the entry without a log
     * line.
     */
    protected abstract AdProviderDTO parse(String providerName, JSONObject providerObject) throws JSONException;

    /**
     * Providers by name, in the order of the settings. A missing section gives an empty map; an
     * entry that fails to parse or parses to null is skipped.
     */
    public HashMap<String, AdProviderDTO> parse(JSONObject adProviders, String adTypeTag) {
        // A LinkedHashMap keeps insertion order, which callers copy into their priority list. The
        // key is the DTO's name, so a repeated name replaces the earlier value but keeps the first
        // position.
        HashMap<String, AdProviderDTO> providers = new LinkedHashMap<>();
        JSONObject section = adProviders.optJSONObject(adTypeTag);
        JSONArray entries = section == null ? null : section.optJSONArray("providers");
        if (entries == null) {
            return providers;
        }
        for (int i = 0; i < entries.length(); i++) {
            try {
                JSONObject entry = entries.getJSONObject(i);
                AdProviderDTO provider = parse(entry.getString("name"), entry);
                if (provider != null) {
                    providers.put(provider.getProviderName(), provider);
                }
            } catch (JSONException e) {
                // An entry that is not an object, or that lacks a name, ends up here; only that
                // entry is lost and the loop goes on with the rest.
                AdsATALog.i("#PARSER " + adTypeTag + " provider " + i + " skipped: " + e.getMessage());
            }
        }
        return providers;
    }
}
