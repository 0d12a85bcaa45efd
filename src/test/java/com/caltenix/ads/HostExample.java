/*
 * Acts as the game in a runnable test, asserting nothing. It prints the diagnostics, runs one
 * rewarded attempt for the chosen placement through AdBridge, then prints the listener's result
 * and the diagnostics again. Last, it loads Express Feed ads straight from TapAdSdk and prints
 * each one.
 */
package com.caltenix.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.internal.G;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part: mvn -q test -Dtest=HostExample [-Dplacement=settlement_double] [-Dspace=ID]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String placement = System.getProperty("placement", "unlock_battle_speed");
        AdBridge bridge = new AdBridge(activity, (id, shown, outcome) ->
                System.out.println("reward " + id + " (" + shown + "): " + outcome));
        System.out.println(bridge.diagnostics());
        bridge.setConsent(true);
        bridge.showReward("example-1", placement);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(bridge.diagnostics());

        // Long.getLong falls back to the placement's spaceId when -Dspace is unset or not a
        // number.
        long space = Long.getLong("space", RewardPlacement.forId(placement).spaceId);
        TapAdSdk.createAdNative(activity).loadFeedAd(
                new AdRequest.Builder().withSpaceId(space).build(),
                new TapAdNative.FeedAdListener() {
                    @Override
                    public void onFeedAdLoad(List<TapFeedAd> ads) {
                        for (TapFeedAd ad : ads) {
                            // Each delivered ad is cast to G to print its item id a, whether y
                            // marks it as the placeholder, and the title from its item JSON.
                            G item = (G) ad;
                            System.out.println("feed ad " + item.a + (item.y ? " (placeholder): " : ": ")
                                    + item.item.optString("title"));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        System.out.println("feed error " + code + ": " + message);
                    }
                });
        // A second idle is needed because the feed answer comes through main-looper tasks queued
        // after the first one.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
