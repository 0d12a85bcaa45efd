// Stand-in for the ad SDK's device id store: the SDK is not to be had here.
package com.tapsdk.tapad.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class b {
    private final SharedPreferences preferences;

    private b(Context context) {
        preferences = context.getSharedPreferences("tapad_device", Context.MODE_PRIVATE);
    }

    public static b a(Context context) {
        return new b(context);
    }

    /** Keeps the ADN device id. */
    public void c(String adnDid) {
        preferences.edit().putString("adn_did", adnDid).apply();
    }
}
