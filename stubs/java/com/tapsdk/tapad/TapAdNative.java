// Stand-in for the ad SDK's ad loader interface: the SDK is not to be had here.
package com.tapsdk.tapad;

import java.util.List;

public interface TapAdNative {
    interface FeedAdListener {
        void onFeedAdLoad(List<TapFeedAd> ads);

        void onError(int code, String message);
    }

    interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onError(int code, String message);
    }

    void loadFeedAd(AdRequest request, FeedAdListener listener);

    void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener);
}
