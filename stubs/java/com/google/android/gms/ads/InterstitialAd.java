// Stand-in for AdMob's interstitial: a load never fills and is reported to the listener on the
// main thread; isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    private static void reportNoFill(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Sends no request, unlike AdMob; a no-fill failure is always posted instead.
     */
    public void loadAd(AdRequest request) {
        reportNoFill(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, unlike AdMob, which displays a loaded ad.
     */
    public void show() {
    }
}
