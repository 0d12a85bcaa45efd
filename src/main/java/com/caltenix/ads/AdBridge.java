/*
 * Runs at most one rewarded-video attempt at a time for the game. setConsent builds the
 * TapAdNative, showReward opens a RewardAttempt and requests a load, and the SDK's load and
 * interaction callbacks, all delivered to this object, carry that attempt from loading to showing
 * to an outcome. Every callback first checks the attempt field, so one that arrives after the
 * attempt ended, or after destroy, changes nothing. end() is the one place an attempt is cleared
 * and handed to the Listener.
 */
package com.caltenix.ads;

import android.app.Activity;

import com.caltenix.ads.AdDiagnostics.Stage;
import com.caltenix.ads.AdDiagnostics.Status;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;

/**
 * The class the game calls. Every call, and every SDK callback, comes on the main thread, since a
 * RewardAttempt takes no locks.
 */
public final class AdBridge
        implements TapAdNative.RewardVideoAdListener, TapRewardVideoAd.RewardAdInteractionListener {
    public interface Listener {
        void onRewardResult(String attemptId, String placement, String outcome);
    }

    private final Activity activity;
    private final Listener listener;
    private final AdDiagnostics diagnostics = new AdDiagnostics();
    private boolean consentGranted;
    /** Set once the SDK is ready, null before that and after destroy. */
    private TapAdNative adNative;
    /** The running attempt, null between attempts. */
    private RewardAttempt attempt;

    public AdBridge(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setConsent(boolean granted) {
        consentGranted = granted;
        if (!granted) {
            diagnostics.set(Status.CONSENT_DECLINED, Stage.CONSENT, 0);
            return;
        }
        // Init runs only while adNative is null: a repeated grant does nothing, and a grant after
        // destroy, which clears adNative, runs init again.
        if (adNative != null) return;
        TapAdSdk.init(activity.getApplicationContext(), BuildSecrets.MEDIA_KEY);
        adNative = TapAdSdk.createAdNative(activity);
        diagnostics.set(Status.READY, Stage.SDK_INIT, 0);
    }

    /**
     * Returns false, changing nothing, when the SDK is not ready or an attempt is running. An
     * unknown placement id throws IllegalArgumentException.
     */
    public boolean showReward(String attemptId, String placementId) {
        if (adNative == null || attempt != null) return false;
        // forId runs as the constructor argument, before the assignment, so an unknown id throws
        // with attempt still null and diagnostics untouched.
        attempt = new RewardAttempt(attemptId, RewardPlacement.forId(placementId));
        diagnostics.set(Status.LOADING, Stage.LOAD_REQUEST, 0);
        adNative.loadRewardVideoAd(
                new AdRequest.Builder()
                        .withSpaceId(attempt.spaceId)
                        .withRewardName(attempt.rewardName)
                        .build(),
                this
        );
        return true;
    }

    public void cancelReward() {
        cancel(Stage.CANCEL_REQUEST);
    }

    public String diagnostics() {
        return diagnostics.json(consentGranted, adNative != null, attempt != null);
    }

    public void destroy() {
        // Cancels while adNative is still set, so a running attempt reaches the listener as
        // cancelled at stage LIFECYCLE before DESTROYED replaces the status.
        cancel(Stage.LIFECYCLE);
        diagnostics.set(Status.DESTROYED, Stage.LIFECYCLE, 0);
        adNative = null;
    }

    // SDK callbacks. Those that arrive with no attempt running are dropped.

    @Override
    public void onError(int code, String message) {
        if (attempt == null) return;
        stage(Stage.SDK_LOAD_ERROR, code);
        end(attempt.finish("failed"));
    }

    /**
     * showRequested is set before stage() so the status turns to SHOWING. This object becomes the
     * interaction listener before show() so that onAdShow and the later callbacks come here.
     */
    @Override
    public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
        if (attempt == null) return;
        attempt.showRequested = true;
        stage(Stage.SHOW_REQUEST, 0);
        ad.setRewardAdInteractionListener(this);
        ad.show(activity);
    }

    @Override
    public void onAdShow() {
        if (attempt == null) return;
        attempt.markStarted();
        stage(Stage.AD_SHOW, 0);
    }

    @Override
    public void onRewardVerify(boolean verified) {
        if (attempt == null) return;
        // verify may give null, which end() ignores: RewardAttemptTest expects a verified reward
        // to wait for onAdClose, and a rejection to hold until close reports failed.
        String outcome = attempt.verify(verified);
        stage(verified ? Stage.REWARD_VERIFIED : Stage.REWARD_REJECTED, 0);
        end(outcome);
    }

    @Override
    public void onAdClose() {
        if (attempt == null) return;
        String outcome = attempt.close();
        stage(Stage.AD_CLOSE, 0);
        end(outcome);
    }

    @Override
    public void onVideoError(int code) {
        if (attempt == null) return;
        stage(Stage.VIDEO_ERROR, code);
        end(attempt.finish("failed"));
    }

    private void cancel(Stage stage) {
        if (attempt == null) return;
        stage(stage, 0);
        end(attempt.finish("cancelled"));
    }

    /** Records a stage of the running attempt: loading until its show is requested, then showing. */
    private void stage(Stage stage, int sdkErrorCode) {
        diagnostics.set(attempt.showRequested ? Status.SHOWING : Status.LOADING, stage, sdkErrorCode);
    }

    /** A non-null outcome ends the running attempt and reaches the listener once. */
    private void end(String outcome) {
        if (outcome == null) return;
        // The field is cleared before the listener runs, so a showReward from inside the listener
        // is accepted and later callbacks of the old ad are dropped.
        RewardAttempt ended = attempt;
        attempt = null;
        if (outcome.equals("success")) {
            diagnostics.set(Status.READY, Stage.COMPLETED, 0);
        } else {
            // terminal changes only the status; the tests expect the stage and SDK code of the
            // last stage() call to stay, such as failed at video_error with 40002.
            diagnostics.terminal(outcome.equals("failed") ? Status.FAILED : Status.CANCELLED);
        }
        listener.onRewardResult(ended.id, ended.placement, outcome);
    }
}
