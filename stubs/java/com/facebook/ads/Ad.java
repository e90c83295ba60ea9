// Stand-in for Facebook Audience Network (ads are not rebuilt here): an ad that a listener hears about.
package com.facebook.ads;

public interface Ad {
}
