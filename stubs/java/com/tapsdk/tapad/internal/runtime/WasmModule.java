// Stand-in for the ad SDK's core module: the SDK is not to be had here. It answers Express Feed
// loads with generated ads for any positive space id, and with an error for any other.
package com.tapsdk.tapad.internal.runtime;

import com.tapsdk.tapad.internal.runtime.plugin.a;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WasmModule {
    private static final Set<String> EXPORTS = Set.of(
            "ad_load_instance",
            "ad_express_feed_event_instance",
            "ad_express_feed_bidding_instance",
            "ad_express_feed_is_valid_instance",
            "ad_present_express_feed_template_instance",
            "ad_render_express_feed_template"
    );
    private static final int BATCH_SIZE = 3;

    final Map<Integer, D0> instances = new ConcurrentHashMap<>();
    int nextInstanceId = 1;
    private int nextItemId = 1;
    private final String adnDid = UUID.randomUUID().toString();
    private final DirichletRuntime runtime;

    WasmModule(DirichletRuntime runtime) {
        this.runtime = runtime;
    }

    public boolean a(String symbol) {
        return EXPORTS.contains(symbol);
    }

    /** Calls an export; only ad_load_instance(instanceId, "express_feed", requestJson) answers. */
    public void c(String symbol, Object... args) throws JSONException {
        D0 instance = instances.get((Integer) args[0]);
        if (!"ad_load_instance".equals(symbol) || instance == null) return;
        long spaceId = new JSONObject((String) args[2]).optLong("space_id", 0L);
        if (spaceId <= 0) {
            send(instance, "onExpressFeedAdError",
                    new JSONObject().put("code", 40001).put("message", "No ad for space " + spaceId));
            return;
        }
        send(instance, "onAdnDidUpdated", new JSONObject().put("adn_did", adnDid));
        JSONArray items = new JSONArray();
        for (int i = 0; i < BATCH_SIZE; i++) {
            items.put(new JSONObject().put("item_id", nextItemId++).put("title", "Ad for space " + spaceId));
        }
        send(instance, "onExpressFeedAdLoaded",
                new JSONObject().put("req_uuid", UUID.randomUUID().toString()).put("items", items));
    }

    private void send(D0 instance, String event, JSONObject data) {
        runtime.queue.post(() -> {
            a listener = instance.listener;
            if (listener != null) listener.a(event, data.toString());
        });
    }
}
