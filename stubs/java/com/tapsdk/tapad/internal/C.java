// Stand-in for the ad SDK's Express Feed load task: the SDK is not to be had here.
package com.tapsdk.tapad.internal;

import com.tapsdk.tapad.internal.runtime.DirichletRuntime;
import com.tapsdk.tapad.internal.runtime.WasmModule;

final class C {
    private final I loader;
    private final DirichletRuntime runtime;

    C(I loader, DirichletRuntime runtime) {
        this.loader = loader;
        this.runtime = runtime;
    }

    void a(WasmModule module) {
        loader.b(runtime, module);
    }
}
