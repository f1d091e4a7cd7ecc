package journeymap.api.v2.common.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * One kind of event: listeners subscribe under their mod id, and firing calls each of them.
 */
public class EventChannel<E> {

    private final Map<String, Consumer<E>> listeners = new ConcurrentHashMap<>();

    public void subscribe(String modId, Consumer<E> listener) {
        listeners.put(modId, listener);
    }

    public void fire(E event) {
        listeners.values().forEach(listener -> listener.accept(event));
    }
}
