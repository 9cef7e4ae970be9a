// Stand-in for the Brightcove player's video view: decodes no video and shows no captions. It keeps
// the current video and whether it plays; add() emits didSetVideo on the view's own event emitter.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitterImpl();
    private Video currentVideo;
    private boolean playing;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /**
     * The controller is ignored in this stub, unlike the Brightcove view, which takes it as its
     * control bar.
     */
    public void setMediaController(BrightcoveMediaController mediaController) {}

    public void add(Video video) {
        currentVideo = video;
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        eventEmitter.emit("didSetVideo", properties);
    }

    public void clear() {
        currentVideo = null;
        playing = false;
    }

    public void start() {
        playing = currentVideo != null;
    }

    public void pause() {
        playing = false;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Captions are ignored in this stub; the Brightcove player turns the caption track on or off.
     */
    public void setClosedCaptioningEnabled(boolean enabled) {}

    public void setSubtitleLocale(String locale) {}
}
