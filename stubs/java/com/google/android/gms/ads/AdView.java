// Stand-in for AdMob's banner view: a load never fills (no listener is set on it here), so the
// banner takes no room on the screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always zero-sized; the real banner measures to fit its ad.
        setMeasuredDimension(0, 0);
    }
}
