// Stand-in for the ad SDK's error codes: the SDK is not to be had here.
package com.tapsdk.tapad.constants;

public enum ErrorCodeEnum {
    INTERNAL_ERROR(-1);

    private final int code;

    ErrorCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
