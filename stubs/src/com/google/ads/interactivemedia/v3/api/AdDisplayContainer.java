// Stand-in for the IMA SDK's ad display container: draws no ad, so it keeps nothing.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    public void setPlayer(VideoAdPlayer player) {}

    public void setAdContainer(ViewGroup adContainer) {}
}
