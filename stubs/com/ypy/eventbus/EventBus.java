// Stand-in for com.ypy.eventbus.EventBus (a repackaged EventBus 2.x): hands every call on to
// de.greenrobot.event.EventBus, whose onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync
// convention the subscribers follow.
package com.ypy.eventbus;

public class EventBus {
    private static final EventBus defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return defaultInstance;
    }

    /**
     * Some fragments register in onCreateView and never unregister, so their view can be created again
     * while they are still registered; greenrobot would throw there. The earlier registration stays.
     */
    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
