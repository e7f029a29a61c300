// Stand-in for the Google Mobile Ads SDK's banner view (an ad service is not rebuilt): a load
// completes at once with an empty ad, shown as a plain labelled slot.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Labels itself, where the SDK fetches banners.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
