// Stand-in for AdMob: a banner size; c is the smart banner.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize c = new AdSize();

    private AdSize() {
    }
}
