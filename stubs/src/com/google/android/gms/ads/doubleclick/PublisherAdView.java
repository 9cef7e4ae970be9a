// Stand-in for the Google Mobile Ads SDK's banner view: a plain view that no ad server fills.
// A load answers onAdLoaded later, on the main thread.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {
    private AdListener adListener;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.d("AdsStandIn", "banner request " + request.keywords);
        // Always answers onAdLoaded and never onAdFailedToLoad, with nothing drawn; the real SDK
        // fetches an ad, and that can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
