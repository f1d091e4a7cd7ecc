package journeymap.api.v2.common.event;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * One kind of event: listeners subscribe under their mod id (and, optionally, an owner that later
 * unsubscribes), and firing calls each of them.
 */
public class EventChannel<E> {

    private final Map<Object, Consumer<E>> listeners = new ConcurrentHashMap<>();

    public void subscribe(String modId, Consumer<E> listener) {
        // Subscribes under a null owner, which unsubscribe(null, modId) removes.
        subscribe(null, modId, listener);
    }

    public void subscribe(Object owner, String modId, Consumer<E> listener) {
        // The key is the pair of owner and mod id, and equal pairs are equal keys. Subscribing
        // again with the same pair replaces the earlier listener.
        listeners.put(Arrays.asList(owner, modId), listener);
    }

    public void unsubscribe(Object owner, String modId) {
        listeners.remove(Arrays.asList(owner, modId));
    }

    public void fire(E event) {
        // ConcurrentHashMap gives no set order. An exception from one listener stops the rest from
        // being called.
        listeners.values().forEach(listener -> listener.accept(event));
    }
}
