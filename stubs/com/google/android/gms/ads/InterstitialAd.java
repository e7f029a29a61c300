// Stand-in for the Google Mobile Ads SDK's interstitial (an ad service is not rebuilt): a load
// completes at once with an empty ad; show shows nothing, uses the ad up and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            // Reported at once, where the SDK waits until its full-screen ad is dismissed.
            listener.onAdClosed();
        }
    }
}
