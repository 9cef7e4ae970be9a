// Stand-in for the Brightcove player's EventEmitter: events by type, and requests answered by respond.
package com.brightcove.player.event;

import java.util.Map;

public interface EventEmitter {
    int on(String type, EventListener listener);

    int once(String type, EventListener listener);

    void emit(String type);

    void emit(String type, Map<String, Object> properties);

    void request(String type, Map<String, Object> properties, EventListener responseListener);

    void respond(Event event);
}
