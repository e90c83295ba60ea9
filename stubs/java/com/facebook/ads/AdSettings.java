// Stand-in for Facebook Audience Network: addTestDevice(hash) registers a test device; nothing to
// register here.
package com.facebook.ads;

public class AdSettings {

    /**
     * Ignores the hash, unlike Audience Network, which registers the device to receive test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
