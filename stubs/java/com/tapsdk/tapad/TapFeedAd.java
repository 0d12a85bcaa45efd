// Stand-in for the ad SDK's Express Feed ad type: the SDK is not to be had here.
package com.tapsdk.tapad;

public interface TapFeedAd {
}
