// Stand-in for the Brightcove IMA plug-in: plays no ad. On didSetVideo it requests
// adsRequestForVideo; for each AdsRequest in the answer it emits adStarted, then adCompleted.
package com.brightcove.ima;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleIMAComponent {
    private final VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {};

    /**
     * videoView and useAdRules are ignored, so every didSetVideo is handled alike. The Brightcove
     * plug-in uses useAdRules to choose between ad-rules playback and ad requests at cue points.
     */
    public GoogleIMAComponent(BaseVideoView videoView, final EventEmitter eventEmitter, boolean useAdRules) {
        eventEmitter.on("didSetVideo", new EventListener() {
            @Override
            public void processEvent(Event didSetVideo) {
                eventEmitter.request("adsRequestForVideo", didSetVideo.properties, new EventListener() {
                    @Override
                    public void processEvent(Event answer) {
                        for (AdsRequest request : (List<AdsRequest>) answer.properties.get("adsRequests")) {
                            Map<String, Object> properties = new HashMap<>();
                            properties.put("adTagUrl", request.getAdTagUrl());
                            eventEmitter.emit("adStarted", properties);
                            eventEmitter.emit("adCompleted", properties);
                        }
                    }
                });
            }
        });
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }
}
