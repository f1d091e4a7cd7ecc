// Stand-in for the mod loader's client-side play networking: receivers by channel, delivered in-process on the client thread.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;

public final class ClientPlayNetworking {

  private static final Map<class_2960, PlayPayloadHandler> RECEIVERS = new ConcurrentHashMap<>();

  private ClientPlayNetworking() {
  }

  public interface PlayPayloadHandler {
    void receive(class_310 client, class_2487 payload);
  }

  public static void registerGlobalReceiver(class_2960 channel, PlayPayloadHandler handler) {
    // Overwrites; Fabric keeps the first receiver and returns false.
    RECEIVERS.put(channel, handler);
  }

  /** Sends to the server the client is connected to, as the client's player; dropped when not connected. */
  public static void send(class_2960 channel, class_2487 payload) {
    class_310 client = class_310.method_1551();
    class_746 player = client.field_1724;
    // Fabric throws here when not in game.
    if (client.method_1496() && player != null) {
      ServerPlayNetworking.receive(client.method_1576(), new class_3222(player.method_5667(), player.method_5477().getString()),
          channel, payload);
    }
  }

  /** A server's payload: run on the client thread if it is for the player connected and a receiver is registered. */
  public static void receive(class_3222 player, class_2960 channel, class_2487 payload) {
    class_310 client = class_310.method_1551();
    PlayPayloadHandler handler = RECEIVERS.get(channel);
    if (handler != null && client.field_1724 != null
        && client.field_1724.method_5667().toString().equals(player.method_5845())) {
      client.execute(() -> handler.receive(client, payload));
    }
  }
}
