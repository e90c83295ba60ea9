// Stand-in for Facebook Audience Network's native ad: b() loads and never fills, so the getters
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

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void b() {
        NoFill.report(this, listener);
    }

    public Image d() {
        return null;
    }

    public String f() {
        return null;
    }

    public String g() {
        return null;
    }

    public String h() {
        return null;
    }

    public String i() {
        return null;
    }

    public void t() {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
