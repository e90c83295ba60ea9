// Stand-in for AdMob (ads are not rebuilt here): the callbacks of an ad; onAdFailedToLoad is the
// only one a stand-in ad calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
