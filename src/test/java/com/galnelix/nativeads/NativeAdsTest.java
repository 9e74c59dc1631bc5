/*
 * Robolectric tests of the native-ad path: AdToApp's native load, MoPubNativeAdProvider's failure
 * reports and NativeAdProviderParserBase's filtering of provider entries. Every listener callback
 * appends to one list, so each test asserts the exact sequence of messages. Tests idle the main
 * looper before asserting, because the stubbed SDKs post their answers there.
 */
package com.galnelix.nativeads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.init.AdToApp;
import com.mopub.nativeads.NativeErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private final OnAdLoadListener listener = new OnAdLoadListener() {
        public void onLoadAdSuccess(MoPubNativeAd nativeAd) {
            results.add("loaded " + nativeAd.getNativeResponse().getAdUnitId());
        }

        public void onLoadAdFailed(String reason) {
            results.add(reason);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MoPubNativeAdProvider provider(String adUnitId) {
        AdProviderDTO data = new AdProviderDTO();
        data.setProviderNativeAppId(adUnitId);
        return new MoPubNativeAdProvider(activity, 1, data, listener);
    }

    private static void idle() {
        // Runs the callbacks that the stubs queued with Handler.post; without it the listener is
        // not called before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadCallGivesTheListenerAMoPubNativeAd() {
        AdToApp.initializeSDK(activity, "YOUR_ADTOAPP_SDK_KEY", 63);
        AdToApp.loadNativeAd(listener);
        idle();
        assertEquals(Arrays.asList("loaded jokespack-native-unit"), results);
    }

    @Test
    public void emptyUnitFailsAtOnceAndSendsNoRequest() {
        MoPubNativeAdProvider empty = provider("");
        assertEquals(Arrays.asList("MoPub native load fail. AD_UNIT_ID is empty"), results);
        empty.loadAd();
        idle();
        // Still one message after idling: a request would have added the stub's failure callback
        // as a second one.
        assertEquals(1, results.size());
    }

    @Test
    public void failuresAreReportedAsNoFillOrNoAdLoad() {
        // A blank but non-empty unit passes construction; the stub then answers EMPTY_AD_RESPONSE,
        // which is reported as No Fill.
        provider(" ").loadAd();
        idle();
        provider("unit").onNativeFail(NativeErrorCode.CONNECTION_ERROR);
        assertEquals(Arrays.asList("No Fill", "No ad load"), results);
    }

    @Test
    public void parserReadsCredentialsAndSkipsBadEntries() throws Exception {
        // Only ids 1 and 4 survive: 2 lacks ADUNIT_ID, 3 has an unknown name and no credentials,
        // and x is not a number.
        List<AdProviderDTO> providers = new NativeAdProviderParserBase().parse(new JSONObject("{native:{providers:["
                + "{id:1,name:MoPub,ecpm:2,weight:1,credentials:{ADUNIT_ID:unit}},"
                + "{id:2,name:MoPub,ecpm:2,weight:1,credentials:{}},"
                + "{id:3,name:Unknown,ecpm:1,weight:1},"
                + "{id:x,name:MoPub,ecpm:1,weight:1,credentials:{ADUNIT_ID:other}},"
                + "{id:4,name:Yandex,ecpm:1,weight:1,credentials:{BLOCK_ID:block,API_KEY:key}}]}}"));
        assertEquals(2, providers.size());
        assertEquals("unit", providers.get(0).getProviderNativeAppId());
        assertEquals("Yandex", providers.get(1).getProviderName());
        // For Yandex the BLOCK_ID, not the API_KEY, becomes the native app id.
        assertEquals("block", providers.get(1).getProviderNativeAppId());
        assertEquals(0, new NativeAdProviderParserBase().parse(new JSONObject("{}")).size());
    }
}
