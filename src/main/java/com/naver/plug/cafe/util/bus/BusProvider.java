package com.naver.plug.cafe.util.bus;

import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The plug's one event bus. Otto refuses a second registration of an object, so registering an
 * object that is already registered, or unregistering one that is not, does nothing.
 */
public class BusProvider {

    private static final Bus bus = new Bus();
    private static final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    public static void register(Object object) {
        if (registered.add(object)) {
            bus.register(object);
        }
    }

    public static void unregister(Object object) {
        if (registered.remove(object)) {
            bus.unregister(object);
        }
    }

    public static void post(Object event) {
        bus.post(event);
    }
}
