// Stand-in for the Brightcove media controller: inflates the given control-bar layout into the view.
package com.brightcove.player.mediacontroller;

import android.view.LayoutInflater;

import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController {
    public BrightcoveMediaController(BaseVideoView videoView, int layoutId) {
        LayoutInflater.from(videoView.getContext()).inflate(layoutId, videoView, true);
    }
}
