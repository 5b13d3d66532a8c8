// Stand-in for Audience Network's InterstitialAdListener.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
