/*
 * Application subclass that owns process-wide state: static contexts and a layout inflater set in
 * onCreate, flags recording which ads were shown, and one interstitial and one rewarded video ad.
 * onCreate stores the application context in globalContext before calling createAdRequest, which
 * builds a request and initializes MobileAds from that context. Activities then call loadAd with
 * an AdType to load a banner into a view of their own layout, or to show an interstitial or
 * rewarded ad once one is ready. The instance fields keep a bitmap, text color and font index on
 * the application object for any component that reaches it.
 */
package com.dorlalix.picefect2.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.SelectedImageActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App  extends Application {
    public static Context appContext;
    public static LayoutInflater layoutInflater;
    public static boolean frameAdShown = false;
    public static boolean effectAdShown = false;
    public static boolean rewardedShown = false;
    public static boolean adsLoaded = false;
    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    public enum AdType
    {
        banner,
        smartBanner,
        Interstitial,
        Rewarded,
        RewardedLoad
    }

    /**
     * Builds a fresh request and fetches the rewarded ad instance on every call before dispatching
     * on type. The banner cases expect the activity's layout to contain the matching AdView id.
     */
    public static void loadAd(final Activity activity, final AdType type)
    {
        final AdRequest adRequest = createAdRequest();
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

        switch (type)
        {
            case banner:
                AdView adView = activity.findViewById(R.id.adViewBanner);
                adView.loadAd(adRequest);
                break;
            case smartBanner:
                AdView smartAdview = activity.findViewById(R.id.adViewSmartBanner);
                smartAdview.loadAd(adRequest);
                break;
            case Interstitial:
                // The first call only creates the ad, starts loading it and gets false, so an
                // interstitial is shown only on a later call. After showing, the selected tool
                // decides which flag is set, and any other tool sets neither.
                if (ensureInterstitialLoaded(activity))
                {
                    interstitialAd.show();
                    if (SelectedImageActivity.selectedTool.equals("img_frame"))
                        frameAdShown = true;
                    else if (SelectedImageActivity.selectedTool.equals("img_effect"))
                        effectAdShown = true;
                }

                // Reload the interstitial once the shown one is closed. The listener outlives the
                // activity, so it keeps only the activity's class name.
                final String activityName = activity.getClass().getName();
                interstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        interstitialAd.loadAd(adRequest);
                        if (activityName.equals(SelectedImageActivity.class.getName()))
                        {

                        }
                    }
                });
                break;
            case Rewarded:
                // Shows only when isLoaded is true at the check below; otherwise nothing is shown
                // and rewardedShown keeps its old value.
                if (!rewardedVideoAd.isLoaded())
                    rewardedVideoAd.loadAd(activity.getString(R.string.Rewarded_ad_unit_idMe), adRequest);


                if (rewardedVideoAd.isLoaded()) {
                    rewardedShown = true;
                    rewardedVideoAd.show();
                }

                break;
            // Preloads without showing: rewardedShown becomes false while a load is started, and
            // true when an ad is already loaded.
            case RewardedLoad:
                if (!rewardedVideoAd.isLoaded())
                {
                    rewardedShown = false;
                    rewardedVideoAd.loadAd(activity.getString(R.string.Rewarded_ad_unit_idMe), adRequest);
                }
                else
                    rewardedShown = true;

                break;
        }

    }


    // Creates the interstitial on first use and starts loading it; returns whether it is ready to show
    public static boolean ensureInterstitialLoaded(Activity activity)
    {

        if (interstitialAd == null)
        {
            Log.d("kkkkkkk", "Null");
            // The ad is static and lives as long as the process, so it holds the application.
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(activity.getString(R.string.Interstitial_ad_unit_idMe));
        }

        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(createAdRequest());
            return false;
        }

        return true;
    }


    public static Context getGlobalContext() {
        return globalContext;
    }

    public static Context globalContext;

    /**
     * Returns the built request even when initialization fails: if globalContext is still null,
     * the exception comes after adRequest was assigned and the empty catch swallows it. It returns
     * null only if building the request itself throws.
     */
    public static AdRequest createAdRequest()
    {
        AdRequest adRequest = null;
        try {
            adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(globalContext.getApplicationContext(), globalContext.getString(R.string.MobilId));
        }
        catch (Exception ex) {}

        return adRequest;
    }



    /**
     * Per-instance values held on the application object; text color starts as red and the font
     * index as zero.
     */
    Bitmap bitmap  = null;
    private int fontIndex = 0;
    private int textColor = Color.RED;
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    public void setBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public int getTextColor() {
        return textColor;
    }
    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }
    public int getFontIndex() {
        return fontIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .build()
        );


        // globalContext must be set first, because createAdRequest reads it to initialize
        // MobileAds.
        globalContext = getApplicationContext();
        createAdRequest();
    }


}
