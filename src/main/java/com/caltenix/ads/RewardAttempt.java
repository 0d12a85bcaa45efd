/*
 * Tracks one rewarded-ad attempt and settles its outcome once both the close and the reward
 * verification have arrived, in either order. Each method does nothing until showRequested is set
 * or after finish has made the attempt terminal, so the outcome string is returned only once.
 */
package com.caltenix.ads;

final class RewardAttempt {
    final String id;
    final String placement;
    final long spaceId;
    final String rewardName;

    boolean showRequested;
    boolean started;
    boolean verified;
    boolean rejected;
    boolean closed;
    boolean terminal;

    RewardAttempt(String id, RewardPlacement placement) {
        if (placement == null) throw new IllegalArgumentException("Unsupported reward placement");
        this.id = id;
        this.placement = placement.id;
        this.spaceId = placement.spaceId;
        this.rewardName = placement.rewardName;
    }

    boolean markStarted() {
        // Start is counted only once, only after a show request and only before the close.
        if (terminal || started || closed || !showRequested) return false;
        started = true;
        return true;
    }

    String verify(boolean succeeded) {
        if (terminal || !showRequested) return null;
        // A rejection sticks: a later successful verify leaves verified false.
        if (!succeeded) {
            rejected = true;
            verified = false;
        } else if (!rejected) {
            verified = true;
        }
        // If the close came first, the outcome is returned here; otherwise close returns it later.
        return closed ? finish(rejected ? "failed" : "success") : null;
    }

    String close() {
        if (terminal || !showRequested) return null;
        closed = true;
        if (rejected) return finish("failed");
        // Closed with no verdict yet returns null, and the later verify call finishes the attempt.
        return verified ? finish("success") : null;
    }

    String finish(String outcome) {
        if (terminal) return null;
        terminal = true;
        return outcome;
    }
}
