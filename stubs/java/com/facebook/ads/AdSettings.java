// Stand-in for Facebook Audience Network: a(hash) registers a test device; nothing to register here.
package com.facebook.ads;

public class AdSettings {

    public static void a(String deviceHash) {
    }
}
