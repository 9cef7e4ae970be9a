// Stand-in for the Brightcove player's Video: the properties the playback API gave it (id, name,
// thumbnail, customFields).
package com.brightcove.player.model;

import java.util.Map;

public class Video {
    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public Object getThumbnail() {
        return properties.get("thumbnail");
    }
}
