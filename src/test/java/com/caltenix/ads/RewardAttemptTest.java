/*
 * Checks RewardAttempt's outcome rules with no SDK or Android. An outcome comes once, at the later
 * of verify and close, and a rejection stays and becomes failed at close. markStarted succeeds
 * only after showRequested, and only once.
 */
package com.caltenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RewardAttemptTest {
    /**
     * Sets showRequested as AdBridge does when the ad loads, so the attempt is in its showing
     * phase.
     */
    private static RewardAttempt shown() {
        RewardAttempt attempt = new RewardAttempt("a", RewardPlacement.BATTLE_SPEED);
        attempt.showRequested = true;
        return attempt;
    }

    @Test
    public void closeBeforeVerifyWaitsForVerify() {
        RewardAttempt attempt = shown();
        assertNull(attempt.close());
        assertEquals("success", attempt.verify(true));
    }

    @Test
    public void rejectionStays() {
        RewardAttempt attempt = shown();
        assertNull(attempt.verify(false));
        // A verify(true) after a rejection neither succeeds nor clears it.
        assertNull(attempt.verify(true));
        assertEquals("failed", attempt.close());
    }

    @Test
    public void outcomeComesOnce() {
        RewardAttempt attempt = shown();
        assertNull(attempt.verify(true));
        assertEquals("success", attempt.close());
        assertNull(attempt.close());
        assertNull(attempt.verify(true));
        assertNull(attempt.finish("cancelled"));
    }

    @Test
    public void startNeedsTheShowRequested() {
        RewardAttempt attempt = new RewardAttempt("a", RewardPlacement.BATTLE_SPEED);
        assertFalse(attempt.markStarted());
        attempt.showRequested = true;
        assertTrue(attempt.markStarted());
        assertFalse(attempt.markStarted());
    }
}
