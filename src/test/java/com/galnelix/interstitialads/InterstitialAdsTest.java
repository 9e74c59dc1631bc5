/*
 * Tests the interstitial manager with providers built from settings JSON, the parser that turns
 * that JSON into provider records, and the MoPub provider's lifecycle handling. setUp wires a
 * context to the recording listener and registers this manager with it, leaving the rewarded
 * manager null. idle drains main-thread tasks so loads and callbacks complete. The settings use
 * the unquoted keys and values that org.json accepts.
 */
package com.galnelix.interstitialads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnelix.RecordingListener;
import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdToAppContext;
import com.galnelix.common.ProviderUpdateAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    private final RecordingListener listener = new RecordingListener();
    private Activity activity;
    private InterstitialAdsManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdToAppContext context = new AdToAppContext(activity, listener);
        manager = new InterstitialAdsManager(context);
        context.setManagers(manager, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MoPub is listed first but has a blank ad unit, so its load fails and Chartboost takes over.
     * Chartboost reports the first load. Showing then returns true, and the listener sees a start
     * and a close from Chartboost with no MoPub events at all.
     */
    @Test
    public void blankMoPubUnitFailsAndHandsOverToChartboost() throws Exception {
        manager.createProviderPriorityLists(new JSONObject("{image:{providers:["
                + "{id:1,name:MoPub,ecpm:2,weight:1,credentials:{ADUNIT_ID:' '}},"
                + "{id:2,name:Chartboost,ecpm:1,weight:1,credentials:{appId:app,appSignature:sig}}]}}"), activity);
        idle();
        assertTrue(manager.showInterstitialAd());
        idle();
        assertEquals(Arrays.asList("first image Chartboost", "started image Chartboost", "closed image Chartboost"),
                listener.events);
    }

    /**
     * The unknown network is dropped, and so is Chartboost given appId alone. max_shows 1 bars
     * MoPub after one show until resetBan, while Amazon, with no max_shows, still shows after two.
     * Amazon's single key becomes the app key with no app id. Yandex maps BLOCK_ID to the id and
     * API_KEY to the key. Settings without the requested type give an empty map.
     */
    @Test
    public void parserReadsEachNetworksCredentialsAndSkipsBadEntries() throws Exception {
        InterstitialAdProviderParserBase parser = new InterstitialAdProviderParserBase();
        HashMap<String, AdProviderDTO> providers = parser.parse(new JSONObject("{image:{providers:["
                + "{id:1,name:MoPub,ecpm:2,weight:1,opts:{max_shows:1},credentials:{ADUNIT_ID:unit}},"
                + "{id:2,name:Unknown,ecpm:1,weight:1},"
                + "{id:3,name:Chartboost,ecpm:1,weight:1,credentials:{appId:app}},"
                + "{id:4,name:'Amazon Mobile Ads',ecpm:1,weight:1,credentials:{key:k}},"
                + "{id:5,name:Yandex,ecpm:1,weight:1,credentials:{BLOCK_ID:b,API_KEY:a}}]}}"), "image");
        assertEquals(Arrays.asList("MoPub", "Amazon Mobile Ads", "Yandex"), new ArrayList<>(providers.keySet()));

        AdProviderDTO mopub = providers.get("MoPub");
        assertEquals("unit", mopub.getProviderInterstitialAppId());
        assertTrue(mopub.shouldShow());
        mopub.incShow();
        assertFalse(mopub.shouldShow());
        mopub.resetBan();
        assertTrue(mopub.shouldShow());

        AdProviderDTO amazon = providers.get("Amazon Mobile Ads");
        assertNull(amazon.getProviderInterstitialAppId());
        assertEquals("k", amazon.getProviderInterstitialAppKey());
        amazon.incShow();
        amazon.incShow();
        assertTrue(amazon.shouldShow());

        assertEquals("b", providers.get("Yandex").getProviderInterstitialAppId());
        assertEquals("a", providers.get("Yandex").getProviderInterstitialAppKey());
        assertTrue(parser.parse(new JSONObject("{reward:{}}"), "image").isEmpty());
    }

    /**
     * MoPub becomes available once the looper runs after initialization. RESUME with another
     * activity drops availability and reloads, and idling brings it back. DESTROY clears
     * availability, and a later RESUME does not restore it.
     */
    @Test
    public void resumeReinitializesAndDestroyDestroysTheProvider() {
        ProviderMoPub mopub = new ProviderMoPub(manager);
        mopub.initializeProviderSDK(activity, "unit");
        idle();
        assertTrue(mopub.isAvailable());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        mopub.updateProviderSDK(ProviderUpdateAction.RESUME, next);
        assertFalse(mopub.isAvailable());
        idle();
        assertTrue(mopub.isAvailable());

        mopub.updateProviderSDK(ProviderUpdateAction.DESTROY, next);
        assertFalse(mopub.isAvailable());
        mopub.updateProviderSDK(ProviderUpdateAction.RESUME, next);
        idle();
        assertFalse(mopub.isAvailable());
    }
}
