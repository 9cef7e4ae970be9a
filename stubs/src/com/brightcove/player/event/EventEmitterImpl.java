// Stand-in for the Brightcove player's EventEmitterImpl: dispatches each event, in order of
// registration, to the listeners of its type; once-listeners are dropped after their first event.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final List<EventListener> onceListeners = new ArrayList<>();
    private int lastToken;

    @Override
    public int on(String type, EventListener listener) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<EventListener>());
        }
        listeners.get(type).add(listener);
        return ++lastToken;
    }

    @Override
    public int once(String type, EventListener listener) {
        onceListeners.add(listener);
        return on(type, listener);
    }

    @Override
    public void emit(String type) {
        emit(type, new HashMap<String, Object>());
    }

    @Override
    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        event.properties.putAll(properties);
        dispatch(event);
    }

    @Override
    public void request(String type, Map<String, Object> properties, EventListener responseListener) {
        Event event = new Event(type);
        event.properties.putAll(properties);
        event.responseListener = responseListener;
        dispatch(event);
    }

    @Override
    public void respond(Event event) {
        if (event.responseListener != null) {
            event.responseListener.processEvent(event);
        }
    }

    private void dispatch(Event event) {
        List<EventListener> registered = listeners.get(event.getType());
        if (registered == null) {
            return;
        }
        // Listeners run in registration order with no regard to @Default, while Brightcove's
        // emitter runs default listeners after the others.
        for (EventListener listener : new ArrayList<>(registered)) {
            if (onceListeners.remove(listener)) {
                registered.remove(listener);
            }
            listener.processEvent(event);
        }
    }
}
