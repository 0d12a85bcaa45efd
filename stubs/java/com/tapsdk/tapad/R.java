// Stand-in for the ad SDK's resource ids: the SDK is not to be had here.
package com.tapsdk.tapad;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int tapad_feed_extreme_fallback = 0x7f020000;
    }
}
