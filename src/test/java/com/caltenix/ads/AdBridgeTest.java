/*
 * Drives AdBridge under Robolectric with TapAdSdk and TapRewardVideoAd, whose answers are posted
 * to the main looper. Each test calls the bridge, drains the looper with idle(), then checks what
 * the listener recorded and the diagnostics JSON. Results are kept as "id placement outcome"
 * strings, and assertDiagnostics matches only a prefix of the JSON.
 */
package com.caltenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tapsdk.tapad.TapAdSdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    private final AdBridge bridge =
            new AdBridge(activity, (id, placement, outcome) -> results.add(id + " " + placement + " " + outcome));

    @Before
    public void setUp() {
        // mediaKey is static and outlives a test, so it is cleared first;
        // declinedConsentLeavesTheSdkAlone depends on it being null.
        TapAdSdk.mediaKey = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDiagnostics(String expected) {
        assertTrue(bridge.diagnostics(), bridge.diagnostics().startsWith(expected));
    }

    @Test
    public void rewardedShowSucceeds() {
        bridge.setConsent(true);
        assertTrue(bridge.showReward("a1", "settlement_double"));
        // One idle runs the whole attempt because it also runs tasks posted while idling, so the
        // load answer, the show and its verify and close callbacks all finish here.
        idle();

        assertEquals(List.of("a1 settlement_double success"), results);
        assertDiagnostics("{\"status\":\"ready\",\"stage\":\"completed\",\"sdk_error_code\":0,"
                + "\"consent_granted\":true,\"ready\":true,\"busy\":false");
    }

    @Test
    public void declinedConsentLeavesTheSdkAlone() {
        bridge.setConsent(false);

        assertNull(TapAdSdk.mediaKey);
        assertFalse(bridge.showReward("a1", "unlock_battle_speed"));
        assertDiagnostics("{\"status\":\"consent_declined\",\"stage\":\"consent\",\"sdk_error_code\":0,"
                + "\"consent_granted\":false,\"ready\":false,\"busy\":false");
    }

    @Test
    public void showNeedsReadyAndNoRunningAttempt() {
        // False before any grant, since adNative is null; a3 is refused because a2's load answer
        // is only posted and a2 is still running.
        assertFalse(bridge.showReward("a1", "unlock_battle_speed"));
        bridge.setConsent(true);
        assertTrue(bridge.showReward("a2", "unlock_battle_speed"));
        assertFalse(bridge.showReward("a3", "unlock_battle_speed"));
        idle();

        assertEquals(List.of("a2 unlock_battle_speed success"), results);
    }

    @Test
    public void unknownPlacementThrowsAndChangesNothing() {
        bridge.setConsent(true);

        assertThrows(IllegalArgumentException.class, () -> bridge.showReward("a1", "no_such_placement"));
        // Still the sdk_init record with busy false: forId threw before the bridge wrote LOADING
        // or kept an attempt.
        assertDiagnostics("{\"status\":\"ready\",\"stage\":\"sdk_init\",\"sdk_error_code\":0,"
                + "\"consent_granted\":true,\"ready\":true,\"busy\":false");
    }

    @Test
    public void cancelAndDestroyEndTheAttempt() {
        bridge.setConsent(true);
        bridge.showReward("a1", "unlock_battle_speed");
        // Cancelling before idle means the posted load answer later finds no attempt, so no ad is
        // shown and only cancelled is reported.
        bridge.cancelReward();
        idle();

        assertEquals(List.of("a1 unlock_battle_speed cancelled"), results);
        assertDiagnostics("{\"status\":\"cancelled\",\"stage\":\"cancel_request\",\"sdk_error_code\":0,"
                + "\"consent_granted\":true,\"ready\":true,\"busy\":false");

        bridge.showReward("a2", "unlock_battle_speed");
        bridge.destroy();
        idle();

        // destroy ends a2 the same way; the diagnostics then show destroyed, and ready is false
        // because adNative was cleared.
        assertEquals("a2 unlock_battle_speed cancelled", results.get(1));
        assertEquals(2, results.size());
        assertDiagnostics("{\"status\":\"destroyed\",\"stage\":\"lifecycle\",\"sdk_error_code\":0,"
                + "\"consent_granted\":true,\"ready\":false,\"busy\":false");
    }

    @Test
    public void videoErrorFailsTheAttempt() {
        bridge.setConsent(true);
        // A finishing activity makes TapRewardVideoAd.show post onVideoError(40002) in place of
        // the ad, so the attempt fails with that code.
        activity.finish();
        bridge.showReward("a1", "unlock_battle_speed");
        idle();

        assertEquals(List.of("a1 unlock_battle_speed failed"), results);
        assertDiagnostics("{\"status\":\"failed\",\"stage\":\"video_error\",\"sdk_error_code\":40002,");
    }
}
