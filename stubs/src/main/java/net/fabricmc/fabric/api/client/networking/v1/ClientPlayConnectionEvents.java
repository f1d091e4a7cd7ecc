// Stand-in for the mod loader's join and disconnect hooks, given just the client.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {

  /** The player has joined a world. */
  public static final Event<Join> JOIN = new Event<>();
  /** The player is leaving the world. */
  public static final Event<Disconnect> DISCONNECT = new Event<>();

  public interface Join {
    void onPlayReady(class_310 client);
  }

  public interface Disconnect {
    void onPlayDisconnect(class_310 client);
  }
}
