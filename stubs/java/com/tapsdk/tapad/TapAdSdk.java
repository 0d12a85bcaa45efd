// Stand-in for the ad SDK's entry point: the SDK is not to be had here.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.internal.I;

public final class TapAdSdk {
    /** The media key given to init, null until then. */
    public static volatile String mediaKey;

    private TapAdSdk() {
    }

    public static void init(Context context, String mediaKey) {
        TapAdSdk.mediaKey = mediaKey;
    }

    public static TapAdNative createAdNative(Context context) {
        return new TapAdNative() {
            @Override
            public void loadFeedAd(AdRequest request, FeedAdListener listener) {
                new I(context, request).b(listener);
            }

            /** Answers on the main looper: an ad for a positive space id, else an error. */
            @Override
            public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (request.spaceId > 0) {
                        listener.onRewardVideoAdLoad(new TapRewardVideoAd());
                    } else {
                        listener.onError(40001, "No ad for space " + request.spaceId);
                    }
                });
            }
        };
    }
}
