// Stand-in for Facebook Audience Network: the view a native ad's media would fill.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad, unlike the real view, which shows its media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
