// Stand-in for the ad SDK's runtime-ready callback: the SDK is not to be had here.
package com.tapsdk.tapad.internal;

import com.tapsdk.tapad.internal.runtime.WasmModule;

public final class A {
    private final C task;

    public A(C task) {
        this.task = task;
    }

    /** Called by the runtime once it is ready: hands the core module on to the load task. */
    public void a(WasmModule module) {
        task.a(module);
    }
}
