// Stand-in for the mod loader's event: mods register listeners, the host calls them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Event<T> {

  private final List<T> listeners = new CopyOnWriteArrayList<>();

  public void register(T listener) {
    listeners.add(listener);
  }

  /** Calls every listener, in the order they registered. */
  public void fire(Consumer<T> call) {
    listeners.forEach(call);
  }
}
