// Stand-in for the Brightcove catalog's PlaylistListener.
package com.brightcove.player.edge;

import com.brightcove.player.model.Playlist;

public abstract class PlaylistListener {
    public abstract void onPlaylist(Playlist playlist);

    public void onError(String error) {}
}
