// Stand-in for the Brightcove player activity base: holds the video view that the subclass sets.
package com.brightcove.player.view;

import android.app.Activity;

public class BrightcovePlayer extends Activity {
    public static final String TAG = "BrightcovePlayer";

    protected BaseVideoView brightcoveVideoView;
}
