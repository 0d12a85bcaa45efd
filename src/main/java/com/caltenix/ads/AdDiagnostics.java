/*
 * Keeps the latest ad status, stage and SDK error code under one lock and renders them, with the
 * consent, ready and busy flags the caller passes in, as one flat JSON object. set replaces all
 * three fields together, while terminal changes only the status, so the stage and error code of
 * the step that led there stay visible in the output.
 */
package com.caltenix.ads;

import java.util.Locale;

final class AdDiagnostics {
    /**
     * Coarse outcome of the ad flow; json writes the lowercased constant name, so renaming a
     * constant changes the reported string.
     */
    enum Status {
        AWAITING_CONSENT,
        CONSENT_DECLINED,
        INITIALIZING,
        READY,
        INIT_FAILED,
        INIT_TIMEOUT,
        LOADER_FAILED,
        LOADING,
        SHOWING,
        FAILED,
        CANCELLED,
        DESTROYED
    }

    /**
     * Finer step at which the status was last set, also written lowercased, e.g. SDK_WAIT_TIMEOUT
     * appears as sdk_wait_timeout.
     */
    enum Stage {
        CONSENT,
        INIT_QUEUED,
        SDK_STATUS,
        CONFIG_MISSING,
        SDK_INIT,
        SDK_INIT_EXCEPTION,
        SDK_INIT_LINKAGE,
        SDK_STATUS_EXCEPTION,
        SDK_STATUS_LINKAGE,
        SDK_WAIT,
        SDK_WAIT_TIMEOUT,
        ACTIVITY_UNAVAILABLE,
        LOADER_CREATE,
        LOADER_NULL,
        LOADER_EXCEPTION,
        LOADER_LINKAGE,
        LOAD_REQUEST,
        SDK_LOAD_ERROR,
        LOAD_EXCEPTION,
        LOAD_LINKAGE,
        LOAD_TIMEOUT,
        AD_NULL,
        AD_INVALID,
        SHOW_REQUEST,
        SHOW_EXCEPTION,
        SHOW_LINKAGE,
        AD_SHOW,
        AD_CLOSE,
        WAIT_VERIFY,
        VERIFY_TIMEOUT,
        REWARD_VERIFIED,
        REWARD_REJECTED,
        VIDEO_ERROR,
        VIDEO_SKIPPED,
        ATTEMPT_TIMEOUT,
        CANCEL_REQUEST,
        COMPLETED,
        LIFECYCLE
    }

    /**
     * Until the first set call, json reports awaiting_consent, consent and error code 0.
     */
    private Status status = Status.AWAITING_CONSENT;
    private Stage stage = Stage.CONSENT;
    private int sdkErrorCode;

    /**
     * All three fields change under the same lock json uses, so a report never mixes old and new
     * values.
     */
    synchronized void set(Status status, Stage stage, int sdkErrorCode) {
        this.status = status;
        this.stage = stage;
        this.sdkErrorCode = sdkErrorCode;
    }

    synchronized void terminal(Status status) {
        this.status = status;
    }

    synchronized String json(
            boolean consentGranted,
            boolean ready,
            boolean busy
    ) {
        // Nothing is escaped; the output stays valid JSON because the strings are enum names and
        // every other value is an int or boolean.
        return "{\"status\":\""
                + status.name().toLowerCase(Locale.ROOT)
                + "\",\"stage\":\""
                + stage.name().toLowerCase(Locale.ROOT)
                + "\",\"sdk_error_code\":"
                + sdkErrorCode
                + ",\"consent_granted\":"
                + consentGranted
                + ",\"ready\":"
                + ready
                + ",\"busy\":"
                + busy
                + ",\"sdk_version\":\"5.3.1.8\"}";
    }
}
