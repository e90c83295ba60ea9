// Stand-in for Facebook Audience Network: a(Ad) is called on load, onError on failure.
package com.facebook.ads;

public interface AdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
