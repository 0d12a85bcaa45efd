// Stand-in for the ad SDK's load report: the SDK is not to be had here. It logs the report.
package com.tapsdk.tapad.internal.ionia.l;

import android.util.Log;

public final class V {
    private V() {
    }

    public static void a(String reqUuid, String detail, boolean cached, long costMillis) {
        Log.i("TapAdReport", "load " + reqUuid + " " + detail + " cached=" + cached + " cost=" + costMillis);
    }
}
