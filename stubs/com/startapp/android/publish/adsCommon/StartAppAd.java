// Stand-in for StartApp's interstitial: ready once loaded; showAd() closes at once through adHidden.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd implements Ad {
    public enum AdMode { AUTOMATIC }

    private boolean ready;

    public StartAppAd(Context context) {
    }

    /**
     * Succeeds at once on the calling thread; the library loads over the network first.
     */
    public void loadAd(AdMode mode, AdEventListener listener) {
        ready = true;
        listener.onReceiveAd(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        ready = false;
        listener.adDisplayed(this);
        listener.adHidden(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public static void enableAutoInterstitial() {
    }

    public static void disableAutoInterstitial() {
    }
}
