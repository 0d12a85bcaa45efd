// Stand-in for the ad SDK's core runtime: the SDK is not to be had here. It owns one stand-in
// core module and queues its work on the main looper.
package com.tapsdk.tapad.internal.runtime;

import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.internal.A;
import com.tapsdk.tapad.internal.runtime.plugin.a;

public final class DirichletRuntime {
    private static final DirichletRuntime RUNTIME = new DirichletRuntime();

    final Handler queue = new Handler(Looper.getMainLooper());
    private final WasmModule module = new WasmModule(this);

    public static DirichletRuntime b() {
        return RUNTIME;
    }

    /** The stand-in is ready at once: the module is handed to the task from the queue. */
    public void a(A task) {
        queue.post(() -> task.a(module));
    }

    public boolean b(Runnable work) {
        return queue.post(work);
    }

    /** Routes the events of one core instance to the listener until the instance is released. */
    public void a(int instanceId, WasmModule module, a listener, Object owner) {
        D0 instance = module.instances.get(instanceId);
        if (instance != null) instance.listener = listener;
    }
}
