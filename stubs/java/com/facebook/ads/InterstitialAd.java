// Stand-in for Facebook Audience Network's interstitial: a() loads (never fills), b() tells whether
// it is loaded (never), c() shows it (nothing to show).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        NoFill.report(this, listener);
    }

    public boolean b() {
        return false;
    }

    public boolean c() {
        return false;
    }
}
