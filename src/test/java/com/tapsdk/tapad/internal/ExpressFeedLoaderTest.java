package com.tapsdk.tapad.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.internal.runtime.D0;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressFeedLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<List<TapFeedAd>> loads = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final TapAdNative.FeedAdListener listener = new TapAdNative.FeedAdListener() {
        @Override
        public void onFeedAdLoad(List<TapFeedAd> ads) {
            loads.add(ads);
        }

        @Override
        public void onError(int code, String message) {
            errors.add(code + " " + message);
        }
    };

    @Before
    public void setUp() {
        // mediaKey is static, so it is cleared for each test; loadBeforeInitFails needs it null,
        // which is what h checks.
        TapAdSdk.mediaKey = null;
    }

    private static AdRequest request(long spaceId) {
        return new AdRequest.Builder().withSpaceId(spaceId).build();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private I loadedLoader() {
        TapAdSdk.init(context, "key");
        I loader = new I(context, request(1073462L));
        loader.b(listener);
        idle();
        return loader;
    }

    @Test
    public void loadDeliversTheWholeBatchAndKeepsTheDeviceId() {
        TapAdSdk.init(context, "key");
        TapAdSdk.createAdNative(context).loadFeedAd(request(1073462L), listener);
        idle();

        assertEquals(1, loads.size());
        assertTrue(loads.get(0).size() > 1);
        assertEquals(List.of(), errors);
        // adn_did comes from the onAdnDidUpdated event that WasmModule sends before the items; the
        // test expects it kept in the tapad_device preferences.
        assertNotNull(context.getSharedPreferences("tapad_device", Context.MODE_PRIVATE).getString("adn_did", null));
    }

    @Test
    public void coreErrorAfterTheLoadGivesThePlaceholder() {
        TapAdSdk.init(context, "key");
        // With space 0, WasmModule sends onExpressFeedAdError, yet the test expects no error at
        // the listener but a batch of one placeholder G, with y true and item id 1.
        TapAdSdk.createAdNative(context).loadFeedAd(request(0L), listener);
        idle();

        assertEquals(List.of(), errors);
        assertEquals(1, loads.size());
        G placeholder = (G) loads.get(0).get(0);
        assertEquals(1, loads.get(0).size());
        assertTrue(placeholder.y);
        assertEquals(1, placeholder.a);
    }

    @Test
    public void loadBeforeInitFails() {
        TapAdSdk.createAdNative(context).loadFeedAd(request(1073462L), listener);
        idle();

        assertEquals(List.of(), loads);
        assertEquals(List.of(ErrorCodeEnum.INTERNAL_ERROR.getCode() + " ADN publisher is not initialized"), errors);
    }

    @Test
    public void batchSkipsBadItemsAndLaterErrorsAreIgnored() {
        I loader = new I(context, request(1L));
        // No init or runtime here: the listener is placed on the field directly and core events
        // are fed by hand.
        loader.i = listener;
        // Of these six items only ids 5 and 6 are expected: the item without an id, 0 and -2 are
        // skipped, and the repeated 5 counts once.
        loader.a("onExpressFeedAdLoaded",
                "{\"items\":[{},{\"item_id\":0},{\"item_id\":-2},{\"item_id\":5},{\"item_id\":5},{\"item_id\":6}]}");
        loader.a("onError", "{\"code\":7,\"message\":\"late\"}");
        loader.a("onExpressFeedAdError", "{\"code\":8,\"message\":\"late\"}");
        idle();

        assertEquals(1, loads.size());
        assertEquals(2, loads.get(0).size());
        assertEquals(5, ((G) loads.get(0).get(0)).a);
        assertEquals(6, ((G) loads.get(0).get(1)).a);
        assertEquals(List.of(), errors);
    }

    @Test
    public void batchWithNoNewItemsIsAnError() {
        I loader = new I(context, request(1L));
        loader.i = listener;
        // An id of 0 alone leaves nothing to deliver, so the empty-batch error is expected instead
        // of a load.
        loader.a("onExpressFeedAdLoaded", "{\"items\":[{\"item_id\":0}]}");
        idle();

        assertEquals(List.of(), loads);
        assertEquals(List.of(ErrorCodeEnum.INTERNAL_ERROR.getCode() + " Core Express Feed returned an empty batch"),
                errors);
    }

    @Test
    public void itemEventReachesItsOwnItem() {
        I loader = loadedLoader();
        List<TapFeedAd> ads = loads.get(0);
        G first = (G) ads.get(0);
        G second = (G) ads.get(1);

        // Only the G whose a matches the event's item_id is expected to record it, through G.a(G,
        // event, data).
        loader.a("onAdClicked", "{\"item_id\":" + second.a + ",\"data\":{}}");

        assertNull(first.lastEvent);
        assertEquals("onAdClicked", second.lastEvent);
    }

    @Test
    public void teardownReleasesEverythingAndRunsTheCallbackOnce() {
        I loader = loadedLoader();
        D0 instance = loader.h_2.get();
        G ad = (G) loads.get(0).get(0);
        int[] runs = {0};

        // a() is called twice with b(Runnable) between them. The callback is expected to run once,
        // the ad and the D0 instance to be released, the weak reference emptied, and a later item
        // event dropped.
        loader.a();
        loader.b(() -> runs[0]++);
        loader.a();
        loader.a("onAdClicked", "{\"item_id\":" + ad.a + "}");

        assertEquals(1, runs[0]);
        assertTrue(ad.released);
        assertTrue(instance.c);
        assertNull(ad.lastEvent);
        assertNull(loader.h_2.get());
    }
}
