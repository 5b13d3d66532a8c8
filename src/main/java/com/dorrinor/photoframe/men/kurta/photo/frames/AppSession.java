/*
 * Chooses one network for banners and one for interstitials from an AdConfig. It checks AdMob,
 * then Audience Network, then StartApp, and takes the first whose master switch and format switch
 * are both on. The constructor ignores its context.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.content.Context;

import helper.AdConfig;

/**
 * The ad networks every screen takes its next banner and interstitial from: 1 AdMob, 2 Audience Network, 3 StartApp.
 */
public class AppSession {
    public int bannerProvider = 1;
    public int interstitialProvider = 1;

    public AppSession(Context context) {
    }

    public void setAdConfig(AdConfig config) {
        // If no network qualifies, the choice falls back to 1, the same as the initial value. For
        // example, with only StartApp's switch and banner flag on, bannerProvider becomes 3.
        bannerProvider = config.isAdMobEnabled() && config.isAdMobBannerEnabled() ? 1
                : config.isFacebookEnabled() && config.isFacebookBannerEnabled() ? 2
                : config.isStartAppEnabled() && config.isStartAppBannerEnabled() ? 3 : 1;
        interstitialProvider = config.isAdMobEnabled() && config.isAdMobInterstitialEnabled() ? 1
                : config.isFacebookEnabled() && config.isFacebookInterstitialEnabled() ? 2
                : config.isStartAppEnabled() && config.isStartAppInterstitialEnabled() ? 3 : 1;
    }
}
