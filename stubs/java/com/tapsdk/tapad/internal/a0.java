// Stand-in for the ad SDK's error mapping: the SDK is not to be had here.
package com.tapsdk.tapad.internal;

import com.tapsdk.tapad.constants.ErrorCodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/** An error reported by the core, with its code. */
public final class a0 extends Exception {
    private final int code;

    a0(int code, String message) {
        super(message);
        this.code = code;
    }

    public static Exception a(String eventData) {
        try {
            JSONObject json = new JSONObject(eventData == null ? "{}" : eventData);
            return new a0(
                    json.optInt("code", ErrorCodeEnum.INTERNAL_ERROR.getCode()),
                    json.optString("message", "Core error")
            );
        } catch (JSONException e) {
            return new IllegalArgumentException("Invalid core error event", e);
        }
    }

    public static int a(Exception error, int fallback) {
        return error instanceof a0 ? ((a0) error).code : fallback;
    }

    public static String a(Exception error) {
        return error.getMessage();
    }
}
