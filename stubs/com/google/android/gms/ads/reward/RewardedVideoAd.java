// Stand-in for the Google Mobile Ads SDK's rewarded video ad (an ad service is not rebuilt): a
// load completes at once with an empty ad; show shows nothing and uses the ad up.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays nothing, where the SDK plays a video.
     */
    public void show() {
        loaded = false;
    }
}
