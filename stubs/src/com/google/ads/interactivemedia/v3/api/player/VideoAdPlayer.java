// Stand-in for the IMA SDK's video ad player type: plays nothing.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
}
