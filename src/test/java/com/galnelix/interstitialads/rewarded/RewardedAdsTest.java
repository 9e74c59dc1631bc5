/*
 * Tests the rewarded manager with fake InMobi, Chartboost and AdColony providers, plus one run
 * through AdToApp and a check of the currency parser. setUp registers the manager with the
 * context. It then replaces populateAdapter, so the manager's provider table is filled from the
 * test's map instead of SDK wrappers. create feeds settings listing InMobi, Chartboost and
 * AdColony in that order. loaded marks a fake as loaded and reports it, and the chaining tests
 * follow progress through each fake's init count.
 */
package com.galnelix.interstitialads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnelix.RecordingListener;
import com.galnelix.common.AdToAppContext;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.init.AdToApp;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdsTest {

    /** A provider whose loading and availability the test sets. */
    private static class FakeProvider implements RewardedProvider {
        /**
         * init counts its calls and moves state from 0 to 1 only the first time. Tests set state
         * to 3 through loaded, and set available to answer isAvailable. showAd only counts its
         * calls.
         */
        int state, inits, shows;
        boolean available;

        public void initializeProviderSDK(Activity activity, String... credentials) {
            inits++;
            if (state == 0) state = 1;
        }

        public boolean isAvailable() {
            return available;
        }

        public int getInitializationState() {
            return state;
        }

        public void showAd() {
            shows++;
        }

        public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        }
    }

    private final RecordingListener listener = new RecordingListener();
    private final FakeProvider inMobi = new FakeProvider(), chartboost = new FakeProvider(), adColony = new FakeProvider();
    private final Map<String, RewardedProvider> providers = new HashMap<>();
    private Activity activity;
    private RewardedAdsManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdToAppContext context = new AdToAppContext(activity, listener);
        manager = new RewardedAdsManager(context);
        context.setManagers(null, manager);
        providers.put("InMobi", inMobi);
        providers.put("Chartboost", chartboost);
        providers.put("AdColony", adColony);
        // Puts every fake into the manager's list, keyed by provider name. Tests change entries in
        // providers before create to swap in new fakes or a real InMobi.
        manager.populateAdapter = (list, priority) -> list.putAll(providers);
    }

    private void create(String placement) throws Exception {
        manager.createProviderPriorityLists(new JSONObject("{reward:{providers:["
                + "{id:1,name:InMobi,ecpm:3,weight:1,opts:{max_shows:1},credentials:{ACCOUNT_ID:acc,PLACEMENT_ID:" + placement + "}},"
                + "{id:2,name:Chartboost,ecpm:2,weight:1,credentials:{appId:app,appSignature:sig}},"
                + "{id:3,name:AdColony,ecpm:1,weight:1,credentials:{appId:app,zoneId:zone}}]}}"), activity);
    }

    /**
     * Sets the fake's state to 3, then reports the load to the manager under the given provider
     * name.
     */
    private void loaded(FakeProvider provider, String name) {
        provider.state = 3;
        manager.providerLoadedSuccess(name);
    }

    /**
     * Runs the whole SDK from initializeSDK with the bundled settings. After idling, a rewarded ad
     * is available. Showing it gives a start, a reward of 10 coins and a close, all from InMobi.
     */
    @Test
    public void rewardedAdPaysTheCurrencyOfTheSettings() {
        AdToApp.setInterstitialListener(listener);
        AdToApp.initializeSDK(activity, "YOUR_ADTOAPP_SDK_KEY", 63);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdToApp.isAvailableAd(AdToApp.REWARDED));
        listener.events.clear();
        AdToApp.showRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started reward InMobi", "completed InMobi 10 coins", "closed reward InMobi"),
                listener.events);
    }

    /**
     * Creating the settings starts only InMobi, and each reported load starts the next provider,
     * so InMobi's load starts Chartboost. After two loads the chain pauses and AdColony is
     * untouched. isAvailable then returns false, since no fake is set available, and that call
     * starts AdColony.
     */
    @Test
    public void initializationChainsUntilTwoProvidersHaveLoaded() throws Exception {
        create("1");
        assertEquals(1, inMobi.inits);
        assertEquals(0, chartboost.inits);
        loaded(inMobi, "InMobi");
        assertEquals(1, chartboost.inits);
        loaded(chartboost, "Chartboost");
        assertEquals(0, adColony.inits);
        assertFalse(manager.isAvailable());
        assertEquals(1, adColony.inits);
    }

    /**
     * With no load reported, ten seconds of main-looper time is enough to start the next provider,
     * Chartboost.
     */
    @Test
    public void whileNothingLoadsTheNextProviderStartsEveryTenSecondsOnTheMainThread() throws Exception {
        create("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, chartboost.inits);
    }

    /**
     * After the first chain has run completely, new settings with fresh InMobi and Chartboost
     * fakes start a chain of their own. The new InMobi is initialized, and its load starts the new
     * Chartboost.
     */
    @Test
    public void aNewConfigurationChainsItsOwnProviders() throws Exception {
        create("1");
        loaded(inMobi, "InMobi");
        loaded(chartboost, "Chartboost");
        manager.isAvailable();
        loaded(adColony, "AdColony");
        FakeProvider newInMobi = new FakeProvider(), newChartboost = new FakeProvider();
        providers.put("InMobi", newInMobi);
        providers.put("Chartboost", newChartboost);
        create("2");
        assertEquals(1, newInMobi.inits);
        loaded(newInMobi, "InMobi");
        assertEquals(1, newChartboost.inits);
    }

    /**
     * InMobi has max_shows 1. The first show uses it. The second still shows InMobi, the only
     * provider available, on the second pass. Once Chartboost is available, the barred InMobi is
     * passed over and Chartboost shows.
     */
    @Test
    public void providerPastMaxShowsIsPassedOverThenShownOnTheSecondPass() throws Exception {
        create("1");
        inMobi.available = true;
        manager.showRewarded();
        assertEquals(1, inMobi.shows);
        manager.showRewarded();
        assertEquals(2, inMobi.shows);
        chartboost.available = true;
        manager.showRewarded();
        assertEquals(2, inMobi.shows);
        assertEquals(1, chartboost.shows);
    }

    /**
     * With nothing available, each show asks the listener for a fallback and records a failed
     * event. Refusing shows nothing, and agreeing lets InMobi show even though it reports itself
     * unavailable.
     */
    @Test
    public void fallbackProviderShowsOnlyWhenTheListenerAgrees() throws Exception {
        create("1");
        manager.showRewarded();
        assertEquals(0, inMobi.shows);
        listener.showFallback = true;
        manager.showRewarded();
        assertEquals(1, inMobi.shows);
        assertEquals(Arrays.asList("failed reward", "failed reward"), listener.events);
    }

    /**
     * The real InMobi given the non-numeric placement abc fails during create, landing in state 2,
     * and its failure starts Chartboost. Initializing it again does not start AdColony, so one
     * provider's failure moves the chain on only once.
     */
    @Test
    public void nonNumericInMobiPlacementCrashesAndStartsTheNextProviderOnce() throws Exception {
        ProviderInMobi realInMobi = new ProviderInMobi(manager);
        providers.put("InMobi", realInMobi);
        create("abc");
        assertEquals(2, realInMobi.getInitializationState());
        assertEquals(1, chartboost.inits);
        realInMobi.initializeProviderSDK(activity, "acc", "abc");
        assertEquals(0, adColony.inits);
    }

    /**
     * The name and amount come from the type's settings object. The amount is kept as a string, so
     * 10 becomes "10", and a missing amount leaves value null.
     */
    @Test
    public void currencySettingsKeepTheDefaultAmountWhenItIsMissing() throws Exception {
        RewardedAdProviderParser parser = new RewardedAdProviderParser();
        RewardedAdValues full = parser.parseCurrencySettings(
                new JSONObject("{reward:{settings:{currency_name:coins,currency_amount:10}}}"), "reward");
        assertEquals("coins", full.name);
        assertEquals("10", full.value);
        RewardedAdValues noAmount = parser.parseCurrencySettings(
                new JSONObject("{reward:{settings:{currency_name:gems}}}"), "reward");
        assertEquals("gems", noAmount.name);
        assertNull(noAmount.value);
    }
}
