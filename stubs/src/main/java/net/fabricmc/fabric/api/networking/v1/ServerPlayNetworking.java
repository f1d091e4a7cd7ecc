// Stand-in for the mod loader's server-side play networking: receivers by channel, delivered in-process on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {

  private static final Map<class_2960, PlayPayloadHandler> RECEIVERS = new ConcurrentHashMap<>();

  private ServerPlayNetworking() {
  }

  public interface PlayPayloadHandler {
    void receive(MinecraftServer server, class_3222 player, class_2487 payload);
  }

  public static void registerGlobalReceiver(class_2960 channel, PlayPayloadHandler handler) {
    // Replaces any receiver already on the channel; Fabric API keeps the first and returns false.
    RECEIVERS.put(channel, handler);
  }

  /** Sends to the player's client; dropped when that player is not the one connected. */
  public static void send(class_3222 player, class_2960 channel, class_2487 payload) {
    ClientPlayNetworking.receive(player, channel, payload);
  }

  /**
   * A client's payload: run on the server thread (a failure is printed), or dropped when the server
   * has no receiver for it.
   */
  public static void receive(MinecraftServer server, class_3222 player, class_2960 channel, class_2487 payload) {
    PlayPayloadHandler handler = RECEIVERS.get(channel);
    if (handler != null) {
      server.method_20493(() -> handler.receive(server, player, payload)).exceptionally(failure -> {
        failure.printStackTrace();
        return null;
      });
    }
  }

  /** Drops every receiver; the server calls it when it stops. */
  public static void clear() {
    RECEIVERS.clear();
  }
}
