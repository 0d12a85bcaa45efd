// Stand-in for the ad SDK's rewarded video ad: the SDK is not to be had here. It plays the whole
// video at once.
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TapRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onRewardVerify(boolean verified);

        void onAdClose();

        void onVideoError(int code);
    }

    private RewardAdInteractionListener listener;

    TapRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        RewardAdInteractionListener target = listener;
        Handler main = new Handler(Looper.getMainLooper());
        if (activity.isFinishing() || activity.isDestroyed()) {
            main.post(() -> target.onVideoError(40002));
            return;
        }
        main.post(() -> {
            target.onAdShow();
            target.onRewardVerify(true);
            target.onAdClose();
        });
    }
}
