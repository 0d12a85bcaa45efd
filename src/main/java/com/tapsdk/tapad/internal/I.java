/*
 * Loads express feed ads through a runtime module and hands the result to a feed listener on the
 * main thread. b(listener) stores the listener and hands a C task to the runtime; b(runtime,
 * module) checks the required exports and queues c, which creates a D0 instance and issues
 * ad_load_instance. Events enter through a(String, String), move to the main thread, and either
 * deliver the batch, end the load with an error, or go to the G item named by item_id. The flags k
 * and g make the listener receive at most one result and make teardown run once.
 */
package com.tapsdk.tapad.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.internal.runtime.D0;
import com.tapsdk.tapad.internal.runtime.DirichletRuntime;
import com.tapsdk.tapad.internal.runtime.WasmModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Express Feed loader backed by DirichletRuntime.
 * <p>
 * Per-item bridge events are forwarded to {@link G}.
 * </p>
 */
public final class I implements com.tapsdk.tapad.internal.runtime.plugin.a {
    /**
     * Every callback, result and teardown is re-posted to the main thread through this handler.
     */
    public final Handler d = new Handler(Looper.getMainLooper());
    /**
     * The application context is kept for the loader's lifetime; b_2 holds the caller's context
     * weakly and is preferred when building the placeholder.
     */
    public final Context a;
    public final WeakReference<Context> b_2;
    public final AdRequest c;
    /**
     * Load state: c reads 0 before loading, moves it from 0 to 1 with compareAndSet just before
     * ad_load_instance, and a(Exception) drops errors when it reads 3.
     */
    public final t e = new t();
    /**
     * Items by item_id in arrival order; teardown calls a(false) on each and empties the map.
     */
    public final LinkedHashMap<Integer, G> f = new LinkedHashMap<>();
    /**
     * Set once by a(); checked on entry by most paths so nothing is loaded or delivered after
     * teardown starts.
     */
    public final AtomicBoolean g = new AtomicBoolean(false);
    /**
     * Replaced by an empty reference each time the instance is released, so a later release or
     * a(I) finds nothing.
     */
    public volatile WeakReference<D0> h_2 = new WeakReference<>(null);
    /**
     * Cleared before it is called, so a stored listener hears one result.
     */
    public TapAdNative.FeedAdListener i;
    public Runnable j;
    /**
     * True once a batch, placeholder or error has been delivered; later batches and errors are
     * dropped.
     */
    public boolean k;
    /**
     * Set on the main thread once b() has released everything.
     */
    public boolean l;

    public I(Context context, AdRequest adRequest) {
        this.a = context.getApplicationContext();
        this.b_2 = new WeakReference<>(context);
        this.c = adRequest;
    }

    public final void b(TapAdNative.FeedAdListener listener) {
        // Re-posts itself so the listener field is only written on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            d.post(() -> b(listener));
            return;
        }
        this.i = listener;
        DirichletRuntime runtime = DirichletRuntime.b();
        C task = new C(this, runtime);
        runtime.a(new A(task));
    }

    public final void c(
            DirichletRuntime runtime,
            WasmModule wasmModule
    ) {
        try {
            // If this check fails, the load ends with an error before any instance is created.
            if (!h.h.a(a, runtime, wasmModule)) {
                a(new IllegalStateException("ADN publisher is not initialized"));
                return;
            }
            // A repeat call after the load was issued creates no instance, so h_2 keeps the
            // loading one.
            if (e.a() != 0) return;
            WeakReference<D0> reference = D0.a(wasmModule, this::a);
            D0 instance = reference.get();
            // The instance is held only weakly; if it is already gone or teardown has begun, any
            // created instance is released and the load fails.
            if (instance == null || g.get()) {
                if (instance != null) instance.a();
                a(new IllegalStateException("Core Express Feed instance creation failed"));
                return;
            }
            // Stored before the load call so teardown and the error path can release it.
            h_2 = reference;
            runtime.a(instance.a, wasmModule, this, this);
            JSONObject request = u.a(c);
            // The request is built before the state moves to 1, so if u.a throws, the state is
            // still 0 and the caller gets onError instead of the placeholder.
            if (!e.a.compareAndSet(0, 1)) return;
            wasmModule.c(
                    "ad_load_instance",
                    instance.a,
                    "express_feed",
                    request.toString()
            );
        } catch (Throwable e) {
            // Any throwable is wrapped; whether it falls back depends on whether the state had
            // already reached 1.
            a(new RuntimeException("Core Express Feed preparation failed", e));
        }
    }

    public final void b(
            DirichletRuntime runtime,
            WasmModule wasmModule
    ) {
        // Nothing is queued once teardown has started or a result was delivered.
        if (g.get() || k) return;
        String[] required = new String[]{
                "ad_load_instance",
                "ad_express_feed_event_instance",
                "ad_express_feed_bidding_instance",
                "ad_express_feed_is_valid_instance",
                "ad_present_express_feed_template_instance",
                "ad_render_express_feed_template"
        };
        // Every listed export must exist; the first missing one is named in the error and stops
        // the load.
        for (String symbol : required) {
            if (!wasmModule.a(symbol)) {
                a(new IllegalStateException("Core Express Feed export missing: " + symbol));
                return;
            }
        }
        // A false return from the runtime queue ends the load at once instead of waiting.
        if (!runtime.b(() -> c(runtime, wasmModule))) {
            a(new IllegalStateException("Core runtime queue unavailable"));
        }
    }

    /**
     * Runs the callback once teardown finishes. If teardown already finished it runs now. Only the
     * latest pending callback is kept.
     */
    public final void b(Runnable callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            d.post(() -> b(callback));
            return;
        }
        // A null callback after teardown is ignored; before teardown it clears any pending one.
        if (l) {
            if (callback != null) callback.run();
            return;
        }
        j = callback;
    }

    public final void a() {
        // compareAndSet makes teardown run once across threads, and g is set before the post, so
        // events arriving in between are already dropped.
        if (!g.compareAndSet(false, true)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            d.post(this::b);
        } else {
            b();
        }
    }

    public final void b() {
        // Iterates over a copy of the values, so changes to f during the a(false) calls do not
        // disturb the loop.
        for (G item : new ArrayList<>(f.values())) item.a(false);
        f.clear();
        i = null;
        D0 instance = h_2.get();
        // The reference is cleared before release, so a(I) returns null from here on.
        h_2 = new WeakReference<>(null);
        if (instance != null) instance.a();
        // l is set before the pending callback runs, so a b(Runnable) call made inside it runs
        // immediately rather than being stored.
        l = true;
        Runnable ready = j;
        j = null;
        if (ready != null) ready.run();
    }

    @Override
    public final void a(String event, String eventData) {
        // The re-posted call re-enters this method, so g is checked again on the main thread.
        if (g.get()) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            d.post(() -> a(event, eventData));
            return;
        }
        switch (event) {
            case "onExpressFeedAdLoaded" -> {
                List<TapFeedAd> ads = new ArrayList<>();
                try {
                    // Null data is read as an empty object, which yields no items and so the
                    // empty-batch error.
                    JSONObject json = new JSONObject(eventData == null ? "{}" : eventData);
                    JSONArray items = json.optJSONArray("items");
                    if (items != null) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemJson = items.optJSONObject(i);
                            if (itemJson == null) continue;
                            int itemId = itemJson.optInt("item_id", 0);
                            // Example: items with ids 3, 0 and 3 yield one ad for id 3; the zero
                            // and the repeat are skipped.
                            if (itemId <= 0 || f.containsKey(itemId)) continue;
                            G item = new G(this, itemId, itemJson);
                            f.put(itemId, item);
                            ads.add(item);
                        }
                    }
                    com.tapsdk.tapad.internal.ionia.l.V.a(
                            json.optString("req_uuid", ""),
                            "",
                            false,
                            0L
                    );
                } catch (Throwable e) {
                    a(new IllegalArgumentException("Invalid Express Feed callback", e));
                    return;
                }
                if (ads.isEmpty()) {
                    a(new IllegalStateException("Core Express Feed returned an empty batch"));
                    return;
                }
                // Rechecked because a() may have started teardown from another thread while the
                // batch was parsed.
                if (g.get() || k) return;
                k = true;
                TapAdNative.FeedAdListener listener = i;
                i = null;
                if (listener != null) listener.onFeedAdLoad(ads);
            }
            case "onError", "onCoreRuntimeFatal" -> {
                // Runtime errors after a delivered result are ignored here without posting.
                if (!k) a(a0.a(eventData));
            }
            case "onAdnDidUpdated" -> {
                try {
                    JSONObject json = new JSONObject(eventData == null ? "{}" : eventData);
                    String adnDid = json.optString("adn_did", "");
                    // The ADN did is stored only when present and non-empty; malformed data is
                    // ignored.
                    if (!TextUtils.isEmpty(adnDid)) {
                        com.tapsdk.tapad.internal.utils.b.a(a).c(adnDid);
                    }
                } catch (Throwable ignored) {
                }
            }
            // Passed on even after delivery; a(Exception, boolean) then drops it because k is set.
            case "onExpressFeedAdError" -> a(a0.a(eventData));
            default -> {
                try {
                    JSONObject json = new JSONObject(eventData == null ? "{}" : eventData);
                    // Other events are per-item: item_id picks the G, missing data becomes an
                    // empty object, and unknown ids or malformed JSON are ignored.
                    G item = f.get(json.optInt("item_id", 0));
                    JSONObject data = json.optJSONObject("data");
                    if (item != null) G.a(item, event, data == null ? new JSONObject() : data);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public final void a(Exception error) {
        // The state is read before posting, so the fallback choice reflects the state when the
        // error occurred.
        int state = e.a();
        if (state == 3) return;
        // An error after the load request was issued falls back to the built-in placeholder ad.
        boolean useFallback = state == 1;
        // Always posted, even from the main thread, so handling runs after the current call
        // returns.
        d.post(() -> a(error, useFallback));
    }

    public final void a(Exception error, boolean canUseFallback) {
        if (g.get() || k) return;
        // Releases the instance as teardown does, but leaves g and the item map unchanged.
        D0 instance = h_2.get();
        h_2 = new WeakReference<>(null);
        if (instance != null) instance.a();
        k = true;
        TapAdNative.FeedAdListener listener = i;
        i = null;
        if (listener == null) return;
        // Example: a failure after ad_load_instance gives the listener a one-item placeholder
        // list; a failure before it gives onError with INTERNAL_ERROR's code passed to a0.
        if (canUseFallback) {
            Context context = b_2.get();
            // Uses the caller's context if it is still reachable, else the application context.
            listener.onFeedAdLoad(a(context == null ? a : context));
            return;
        }
        listener.onError(
                a0.a(error, ErrorCodeEnum.INTERNAL_ERROR.getCode()),
                a0.a(error)
        );
    }

    // Builds a single placeholder item, rendered by the SDK from a bundled drawable.
    public static List a(Context context) {
        // The placeholder gets a fresh loader with space id 0 that has no runtime instance.
        I loader = new I(
                context,
                new AdRequest.Builder().withSpaceId(0L).build()
        );
        JSONObject item = new JSONObject();
        // Each put is guarded on its own, so one failing put leaves the other fields set.
        try {
            item.put("item_id", 1);
        } catch (Throwable ignored) {
        }
        try {
            item.put("title", "精彩内容");
        } catch (Throwable ignored) {
        }
        try {
            item.put("description", "更多内容即将呈现");
        } catch (Throwable ignored) {
        }
        try {
            item.put("image_mode", 1);
        } catch (Throwable ignored) {
        }
        try {
            item.put("interaction_type", 0);
        } catch (Throwable ignored) {
        }
        try {
            item.put("preferred_width_dp", 375);
        } catch (Throwable ignored) {
        }
        try {
            item.put("preferred_height_dp", 162);
        } catch (Throwable ignored) {
        }
        JSONObject image = new JSONObject();
        try {
            // The image URL is an android.resource URI built from the package name and the
            // drawable's resource id.
            image.put(
                    "image_url",
                    "android.resource://" + context.getPackageName() + "/"
                            + R.drawable.tapad_feed_extreme_fallback
            );
        } catch (Throwable ignored) {
        }
        try {
            image.put("width", 360);
        } catch (Throwable ignored) {
        }
        try {
            image.put("height", 162);
        } catch (Throwable ignored) {
        }
        JSONArray images = new JSONArray();
        images.put(image);
        try {
            item.put("images", images);
        } catch (Throwable ignored) {
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("extreme_fallback", true);
        } catch (Throwable ignored) {
        }
        try {
            extra.put("render_owner", "sdk");
        } catch (Throwable ignored) {
        }
        try {
            item.put("media_extra_info", extra);
        } catch (Throwable ignored) {
        }
        G ad = new G(loader, 1, item);
        // Set on the placeholder item only.
        ad.y = true;
        // Registered under its own id in the fresh loader's map, so that loader's teardown reaches
        // it.
        loader.f.put(ad.a, ad);
        return Collections.singletonList(ad);
    }

    /**
     * Returns the live instance, or null when it has been released or its c flag is set; the flag
     * is read under the instance's lock.
     */
    public static D0 a(I loader) {
        D0 instance = loader.h_2.get();
        if (instance == null) return null;
        synchronized (instance) {
            return instance.c ? null : instance;
        }
    }

    /**
     * Builds a one-key object, e.g. a("click") gives {"type":"click"}; a failing put leaves it
     * empty.
     */
    public static JSONObject a(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Throwable ignored) {
        }
        return json;
    }

    /**
     * Converts dp to pixels, treating a non-positive density as 1; e.g. 162 dp at density 2.75 is
     * 445.5, which rounds to 446.
     */
    public static int a(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0f) density = 1f;
        return Math.round(dp * density);
    }
}
