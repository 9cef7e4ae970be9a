// Stand-in for the Google Mobile Ads SDK's interstitial: no ad is fetched or drawn. A load answers
// onAdLoaded later on the main thread; show() answers onAdOpened, then onAdClosed.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener() {};
    private String adUnitId;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.d("AdsStandIn", "interstitial " + adUnitId + " request " + request.keywords);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d("AdsStandIn", "interstitial " + adUnitId + " shown");
        loaded = false;
        // onAdClosed follows onAdOpened at once in one task, while the real SDK waits until the
        // user dismisses the ad.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
