/*
 * Dispatches each client message on the TO_SERVER channel by its op string. The sender's record
 * comes from PlayerWaypointData, and global-scope edits go to GlobalWaypointData. After an edit,
 * saveRecord runs only for player-scope changes, and the changed scope goes back to the sender
 * alone on TO_CLIENT. Shares copy waypoints into other players' pending maps under fresh random
 * keys, and accept or decline consumes one such entry.
 */
package journeymap.common.network;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import journeymap.common.Journeymap;
import journeymap.common.nbt.GlobalWaypointData;
import journeymap.common.nbt.PlayerWaypointData;
import journeymap.common.nbt.model.PendingWaypointDTO;
import journeymap.common.nbt.model.ServerWaypointPlayerRecord;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointNbt;
import journeymap.common.waypoint.WaypointScope;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2519;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The mod's server side of waypoints: answers the settings request, keeps each player's scope in
 * PlayerWaypointData and the global scope in GlobalWaypointData, and passes shares on as pending
 * entries. Every change is answered with the changed scopes' data.
 */
public final class ServerWaypointHandler {

  private ServerWaypointHandler() {
  }

  /**
   * Binds receive to the TO_SERVER channel; messages on it reach this class only after this runs.
   */
  public static void register() {
    ServerPlayNetworking.registerGlobalReceiver(WaypointPayloads.TO_SERVER, ServerWaypointHandler::receive);
  }

  /**
   * Scope, guid and op are read as strings, and a missing one reads as null. toGlobal is true only
   * for the exact string GLOBAL, so any other scope, or none, means the sender's own scope. A
   * payload without an op string makes the switch throw NullPointerException instead of reaching
   * default.
   */
  static void receive(MinecraftServer server, class_3222 player, class_2487 payload) {
    PlayerWaypointData players = PlayerWaypointData.getPlayerWaypointData();
    GlobalWaypointData global = GlobalWaypointData.getGlobalWaypointData();
    ServerWaypointPlayerRecord record = players.getRecord(player);
    boolean toGlobal = WaypointScope.Type.GLOBAL.name().equals(WaypointPayloads.get(payload, "scope"));
    String guid = WaypointPayloads.get(payload, "guid");
    switch (WaypointPayloads.get(payload, "op")) {
      case "settings_request" -> {
        // Saving makes the player a known player, a receiver of shares.
        players.saveRecord(record);
        sendSettings(player, record);
      }
      // Sends the three scopes one after another: player, then global, then pending.
      case "scope_request" -> {
        sendScope(player, WaypointScope.Type.PLAYER, record);
        sendScope(player, WaypointScope.Type.GLOBAL, record);
        sendScope(player, WaypointScope.Type.PENDING, record);
      }
      case "put_group" -> {
        // Each group decoded from the payload goes to the global store or to the record, where it
        // replaces any group with the same guid.
        WaypointNbt.readGroups(payload).values().forEach(toGlobal ? global::putGroup : record::putGroup);
        changed(players, player, record, toGlobal);
      }
      case "put_waypoint" -> {
        WaypointNbt.readWaypoints(payload).values().forEach(toGlobal ? global::putWaypoint : record::putWaypoint);
        changed(players, player, record, toGlobal);
      }
      case "remove_group" -> {
        // In the player scope an unknown guid removes nothing, yet the scope is still saved and
        // sent back.
        if (toGlobal) global.removeGroup(guid); else record.getGroups().remove(guid);
        changed(players, player, record, toGlobal);
      }
      case "remove_waypoint" -> {
        if (toGlobal) global.removeWaypoint(guid); else record.getWaypoints().remove(guid);
        changed(players, player, record, toGlobal);
      }
      // The guids are the keys of the payload's guids compound. Only guids of the sender's own
      // player-scope waypoints get shared.
      case "share" -> share(players, player, record, payload.method_10562("guids").method_10541());
      case "accept", "decline" -> {
        // Here guid carries a pending entry's key, the one sendScope sent as the waypoint's guid.
        // Removing first means a repeated accept finds nothing and adds nothing.
        PendingWaypointDTO pending = record.getPendingWaypoints().remove(guid);
        if (pending != null && "accept".equals(WaypointPayloads.get(payload, "op"))) {
          // The accepted waypoint moves into the default group and keeps its original guid, so it
          // replaces any own waypoint with that guid.
          pending.waypoint().setGroupId("journeymap_default");
          record.putWaypoint(pending.waypoint());
        }
        // Saving also persists a decline. The client then gets the player scope, the smaller
        // pending scope, and settings with the new count.
        changed(players, player, record, false);
        sendScope(player, WaypointScope.Type.PENDING, record);
        sendSettings(player, record);
      }
      default -> Journeymap.getLogger().warn("Unknown waypoint message from {}: {}", player.method_5845(), payload.method_10541());
    }
  }

  /** Saves a change to the player's scope, then answers with the changed scope's data. */
  private static void changed(PlayerWaypointData players, class_3222 player, ServerWaypointPlayerRecord record, boolean toGlobal) {
    if (!toGlobal) players.saveRecord(record);
    sendScope(player, toGlobal ? WaypointScope.Type.GLOBAL : WaypointScope.Type.PLAYER, record);
  }

  /** Copies each shared waypoint into the pending entries of every other known player. */
  private static void share(PlayerWaypointData players, class_3222 from, ServerWaypointPlayerRecord record, Iterable<String> guids) {
    // Each known player except the sender gets an independent copy of each waypoint under a fresh
    // random key. Sharing the same waypoint twice therefore leaves two pending entries. Guids the
    // sender lacks are skipped, yet every other record is still saved.
    for (String uuid : players.getAllPlayerUuids()) {
      if (uuid.equals(from.method_5845())) continue;
      ServerWaypointPlayerRecord other = players.getRecord(uuid);
      for (String guid : guids) {
        WaypointImpl waypoint = record.getWaypoints().get(guid);
        if (waypoint != null) {
          other.putPendingWaypoint(UUID.randomUUID().toString(), new PendingWaypointDTO(new WaypointImpl(waypoint),
              from.method_5845(), from.method_5477().getString(), PendingWaypointDTO.Visibility.PUBLIC));
        }
      }
      players.saveRecord(other);
    }
  }

  private static void sendSettings(class_3222 player, ServerWaypointPlayerRecord record) {
    // All values are fixed except pending, the count of the player's pending entries: "2" after
    // two shares arrive.
    send(player, WaypointPayloads.payload("settings", Map.of(
        "scopes", "PLAYER,GLOBAL,PENDING",
        "share_enabled", "true",
        "global_waypoints_only", "false",
        "pending", String.valueOf(record.getPendingWaypoints().size()))));
  }

  /** The scope's groups and waypoints; pending entries go as waypoints keyed by their entry key, with their senders. */
  private static void sendScope(class_3222 player, WaypointScope.Type type, ServerWaypointPlayerRecord record) {
    // For pending, each entry becomes a waypoint whose guid is the entry key and whose fields are
    // copied from the shared waypoint. The sender's name goes into from under the same key. toList
    // forces the stream, so from is filled before it is attached below.
    class_2487 data;
    class_2487 from = new class_2487();
    if (type == WaypointScope.Type.GLOBAL) {
      GlobalWaypointData global = GlobalWaypointData.getGlobalWaypointData();
      data = WaypointNbt.write(global.getGroups().values(), global.getWaypoints().values());
    } else if (type == WaypointScope.Type.PLAYER) {
      data = WaypointNbt.write(record.getGroups().values(), record.getWaypoints().values());
    } else {
      data = WaypointNbt.write(List.of(), record.getPendingWaypoints().entrySet().stream().map(entry -> {
        WaypointImpl waypoint = new WaypointImpl(entry.getKey(), entry.getValue().waypoint().getGroupId());
        waypoint.copyFrom(entry.getValue().waypoint());
        from.method_10566(entry.getKey(), new class_2519(entry.getValue().fromPlayerName()));
        return waypoint;
      }).toList());
    }
    class_2487 payload = WaypointPayloads.payload("scope", Map.of("scope", type.name()));
    // The written groups and waypoints compounds are copied to the payload's top level beside op
    // and scope, the layout WaypointNbt reads.
    data.method_10541().forEach(key -> payload.method_10566(key, data.method_10580(key)));
    // For the player and global scopes, from stays empty.
    payload.method_10566("from", from);
    send(player, payload);
  }

  private static void send(class_3222 player, class_2487 payload) {
    ServerPlayNetworking.send(player, WaypointPayloads.TO_CLIENT, payload);
  }
}
