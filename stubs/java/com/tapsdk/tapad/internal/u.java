// Stand-in for the ad SDK's request encoder: the SDK is not to be had here.
package com.tapsdk.tapad.internal;

import com.tapsdk.tapad.AdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class u {
    private u() {
    }

    public static JSONObject a(AdRequest request) throws JSONException {
        return new JSONObject().put("space_id", request.spaceId);
    }
}
