// Stand-in for Facebook Audience Network's native ad: loadAd() never fills, so the getters
// that a filled ad would answer are never reached and hold nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    public static class Image {
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    /**
     * Downloads nothing, unlike the real method, which loads the image into imageView.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.report(this, listener);
    }

    public Image getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public void unregisterView() {
    }

    /**
     * Registers no clicks or impressions, unlike the real method.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
