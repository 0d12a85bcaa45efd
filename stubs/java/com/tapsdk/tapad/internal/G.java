// Stand-in for the ad SDK's Express Feed ad: the SDK is not to be had here.
package com.tapsdk.tapad.internal;

import com.tapsdk.tapad.TapFeedAd;

import org.json.JSONObject;

public final class G implements TapFeedAd {
    public final int a;
    public final JSONObject item;
    /** True for the built-in placeholder ad. */
    public boolean y;
    public String lastEvent;
    public boolean released;

    public G(I loader, int itemId, JSONObject item) {
        this.a = itemId;
        this.item = item;
    }

    public void a(boolean notify) {
        released = true;
    }

    public static void a(G ad, String event, JSONObject data) {
        ad.lastEvent = event;
    }
}
