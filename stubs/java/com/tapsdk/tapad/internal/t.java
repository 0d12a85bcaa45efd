// Stand-in for the ad SDK's load state: the SDK is not to be had here.
package com.tapsdk.tapad.internal;

import java.util.concurrent.atomic.AtomicInteger;

public final class t {
    public final AtomicInteger a = new AtomicInteger();

    public int a() {
        return a.get();
    }
}
