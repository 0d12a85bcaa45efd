// Stand-in for the ad SDK's publisher check: the SDK is not to be had here.
package com.tapsdk.tapad.internal;

import android.content.Context;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.internal.runtime.DirichletRuntime;
import com.tapsdk.tapad.internal.runtime.WasmModule;

public final class h {
    public static final h h = new h();

    /** True once TapAdSdk.init has been called. */
    public boolean a(Context context, DirichletRuntime runtime, WasmModule module) {
        return TapAdSdk.mediaKey != null;
    }
}
