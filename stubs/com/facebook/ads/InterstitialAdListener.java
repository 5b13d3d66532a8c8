// Stand-in for Audience Network's InterstitialAdListener; e() is the close callback.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
