// Stand-in for the ad SDK's core instance: the SDK is not to be had here.
package com.tapsdk.tapad.internal.runtime;

import com.tapsdk.tapad.internal.runtime.plugin.a;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class D0 {
    /** The instance id. */
    public final int a;
    /** True once released. */
    public boolean c;
    private final WasmModule module;
    volatile a listener;

    private D0(WasmModule module, int id) {
        this.module = module;
        this.a = id;
    }

    /**
     * Creates an instance, kept by the module until released. The stand-in core has no fatal
     * errors, so onFatal is never called.
     */
    public static WeakReference<D0> a(WasmModule module, Consumer<Exception> onFatal) {
        synchronized (module) {
            D0 instance = new D0(module, module.nextInstanceId++);
            module.instances.put(instance.a, instance);
            return new WeakReference<>(instance);
        }
    }

    public synchronized void a() {
        c = true;
        listener = null;
        module.instances.remove(a);
    }
}
