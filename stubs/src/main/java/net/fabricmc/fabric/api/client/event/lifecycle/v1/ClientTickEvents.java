// Stand-in for the mod loader's client tick hook: the host fires it at the end of each tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {

  public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

  public interface EndTick {
    void onEndTick(class_310 client);
  }
}
