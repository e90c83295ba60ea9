// Stand-in for Facebook Audience Network: an ad never fills, so each load reports NO_FILL to the
// listener that was set, on the main thread, as the network's answer would arrive.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    static void report(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
