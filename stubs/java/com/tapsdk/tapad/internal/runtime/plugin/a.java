// Stand-in for the ad SDK's bridge-event listener: the SDK is not to be had here.
package com.tapsdk.tapad.internal.runtime.plugin;

public interface a {
    void a(String event, String eventData);
}
