// Stand-in for the IMA SDK's factory: plain containers and requests, no ad is fetched.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkFactory {
    public static ImaSdkFactory getInstance() {
        // Returns a new factory each call; the IMA SDK returns one shared factory.
        return new ImaSdkFactory();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
