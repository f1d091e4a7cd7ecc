/*
 * Stores per-player waypoint groups, waypoints and pending waypoints in one saved-data entry under
 * DAT_FILE. Each map is keyed first by player UUID, then by GUID (pending waypoints by their own
 * inner key). A nested codec stack converts these three maps to and from an NBT compound:
 * method_75 writes through CODEC, and method_77 parses through it and replaces the maps' contents.
 * Callers get the instance from getPlayerWaypointData, which also runs the orphan-group repair
 * once per instance. They then read one player's slice as a ServerWaypointPlayerRecord with
 * getRecord and write it back whole with saveRecord. saveRecord, and any repair that changes a
 * waypoint, call method_80.
 */
package journeymap.common.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import journeymap.api.services.Services;
import journeymap.common.Journeymap;
import journeymap.common.codecs.MiscCodecs;
import journeymap.common.codecs.WaypointCodecs;
import journeymap.common.codecs.WaypointGroupCodecs;
import journeymap.common.nbt.model.PendingWaypointDTO;
import journeymap.common.nbt.model.ServerWaypointPlayerRecord;
import journeymap.common.waypoint.WaypointFixer;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointImpl;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_3222;

public class PlayerWaypointData extends class_18 {

  private static final String DAT_FILE = "journeymap/player_waypoints";

  // ============================================
  // Codecs
  // ============================================

  private static final Codec<Map<String, WaypointGroupImpl>> GUID_GROUP_CODEC =
      MiscCodecs.mutableMapCodec(Codec.STRING,
          WaypointGroupCodecs.V1_WAYPOINT_GROUP_CODEC);

  private static final Codec<Map<String, WaypointImpl>> GUID_WAYPOINT_CODEC =
      MiscCodecs.mutableMapCodec(Codec.STRING,
          WaypointCodecs.V1_WAYPOINT_CODEC);

  /**
   * The outer key is the player UUID string and the inner map is GUID to group, matching how
   * getRecord and saveRecord index by player id.
   */
  private static final Codec<Map<String, Map<String, WaypointGroupImpl>>> PLAYER_GROUP_CODEC =
      MiscCodecs.mutableMapCodec(Codec.STRING, GUID_GROUP_CODEC);

  private static final Codec<Map<String, Map<String, WaypointImpl>>> PLAYER_WAYPOINT_CODEC =
      MiscCodecs.mutableMapCodec(Codec.STRING, GUID_WAYPOINT_CODEC);

  /**
   * Visibility is stored by enum name; an unknown name is a parse error for the entry, so valueOf
   * only sees known names.
   */
  private static final Codec<PendingWaypointDTO> PENDING_WAYPOINT_CODEC =
      RecordCodecBuilder.create(instance -> instance.group(
          WaypointCodecs.V1_WAYPOINT_CODEC.fieldOf("waypoint")
                                          .forGetter(PendingWaypointDTO::waypoint),
          Codec.STRING.fieldOf("from_player_uuid")
                      .forGetter(PendingWaypointDTO::fromPlayerUuid),
          Codec.STRING.fieldOf("from_player_name")
                      .forGetter(PendingWaypointDTO::fromPlayerName),
          Codec.STRING.validate(PlayerWaypointData::knownVisibility).fieldOf("visibility")
                      .forGetter(dto -> dto.visibility().name())
      ).apply(instance, (waypoint, fromPlayerUuid, fromPlayerName, visibility) -> new PendingWaypointDTO(
          waypoint,
          fromPlayerUuid,
          fromPlayerName,
          PendingWaypointDTO.Visibility.valueOf(visibility)
      )));

  private static final Codec<Map<String, PendingWaypointDTO>> PLAYER_PENDING_CODEC =
      MiscCodecs.mutableMapCodec(Codec.STRING, PENDING_WAYPOINT_CODEC);

  /**
   * Every field is optional, so files without pending_by_player load with no pending entries, and a
   * file missing groups or waypoints still loads the rest.
   */
  private static final Codec<PlayerWaypointData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
      PLAYER_GROUP_CODEC.optionalFieldOf("groups_by_player", Collections.emptyMap())
                        .forGetter(d -> d.groupsByPlayer),
      PLAYER_WAYPOINT_CODEC.optionalFieldOf("waypoints_by_player", Collections.emptyMap())
                           .forGetter(d -> d.waypointsByPlayer),
      MiscCodecs.mutableMapCodec(Codec.STRING, PLAYER_PENDING_CODEC)
                .optionalFieldOf("pending_by_player", Collections.emptyMap())
                .forGetter(d -> d.pendingByPlayer)
  ).apply(instance, PlayerWaypointData::fromCodec));

  /**
   * Scans the enum constants for an exact, case-sensitive match, so a stored name that differs
   * from a constant only in case is reported as an error. This keeps Visibility.valueOf in the
   * codec from ever throwing.
   */
  private static DataResult<String> knownVisibility(String name) {
    for (var visibility : PendingWaypointDTO.Visibility.values()) {
      if (visibility.name().equals(name)) {
        return DataResult.success(name);
      }
    }
    return DataResult.error("Unknown visibility: " + name);
  }

  // ============================================
  // Instance fields
  // ============================================

  private final Map<String, Map<String, WaypointGroupImpl>> groupsByPlayer;
  private final Map<String, Map<String, WaypointImpl>> waypointsByPlayer;
  /**
   * The outer key is the player UUID; the inner keys are whatever keys the record's pending map
   * used, since saveRecord and getRecord pass them through unchanged.
   */
  private final Map<String, Map<String, PendingWaypointDTO>> pendingByPlayer;
  /**
   * Not serialized, so every freshly constructed or loaded instance runs the repair once.
   */
  private boolean orphansMigrated = false;

  // ============================================
  // Constructors
  // ============================================

  public PlayerWaypointData() {
    // Each map starts empty and mutable, so saveRecord and method_77 can put into it.
    this(new HashMap<>(), new HashMap<>(), new HashMap<>());
  }

  private PlayerWaypointData(Map<String, Map<String, WaypointGroupImpl>> groups,
                             Map<String, Map<String, WaypointImpl>> waypoints,
                             Map<String, Map<String, PendingWaypointDTO>> pending) {
    super(DAT_FILE);
    this.groupsByPlayer = groups;
    this.waypointsByPlayer = waypoints;
    this.pendingByPlayer = pending;
  }

  /**
   * The outer maps are copied into HashMaps because a missing field decodes to
   * Collections.emptyMap(), which throws on put or clear. The inner maps are kept as decoded.
   */
  private static PlayerWaypointData fromCodec(
      Map<String, Map<String, WaypointGroupImpl>> groups,
      Map<String, Map<String, WaypointImpl>> waypoints,
      Map<String, Map<String, PendingWaypointDTO>> pending) {
    return new PlayerWaypointData(
        new HashMap<>(groups),
        new HashMap<>(waypoints),
        new HashMap<>(pending));
  }

  // ============================================
  // Static accessors
  // ============================================

  /**
   * Test-only instance injection. When set, getPlayerWaypointData() returns this instead
   * of loading from SavedData. Call setTestInstance(null) to remove.
   */
  static PlayerWaypointData testInstance = null;

  /**
   * Passing null restores the normal saved-data lookup.
   */
  public static void setTestInstance(PlayerWaypointData instance) {
    testInstance = instance;
  }

  public static PlayerWaypointData getPlayerWaypointData() {
    // The test instance is returned as-is and skips the orphan migration that the loaded path
    // runs.
    if (testInstance != null) return testInstance;
    // Looks the data up by DAT_FILE, supplying the no-argument constructor as the factory.
    var data = Services.COMMON_SERVICE.getServer()
                                      .method_30002()
                                      .method_17983()
                                      .method_17924(PlayerWaypointData::new, DAT_FILE);
    // Runs on every fetch, but the flag limits the scan to the first call per instance.
    data.migrateOrphanWaypointsOnce();
    return data;
  }

  // ============================================
  // Serialization
  // ============================================

  @Override
  public class_2487 method_75(class_2487 compound) {
    // An entry that fails to encode is logged and left out, so the others are still written; only
    // when nothing at all encodes is nothing written, and the target's entries are kept.
    var encoded = CODEC.encodeStart(class_2509.field_11560, this)
                       .resultOrPartial(error -> Journeymap.getLogger().error("Could not save {}: {}", DAT_FILE, error))
                       .orElseGet(class_2487::new);
    // Keys are copied one by one into the supplied compound, so any keys already there that the
    // codec does not produce are kept.
    if (encoded instanceof class_2487 ct) {
      for (var key : ct.method_10541()) {
        compound.method_10566(key, ct.method_10580(key));
      }
    }
    return compound;
  }

  @Override
  public void method_77(class_2487 nbt) {
    // An entry that fails to parse is logged and skipped, and the rest loads; a parse that yields
    // nothing at all leaves the current data untouched rather than wiping it.
    var loaded = CODEC.parse(class_2509.field_11560, nbt)
                      .resultOrPartial(error -> Journeymap.getLogger().error("Could not read all of {}: {}", DAT_FILE, error))
                      .orElse(null);
    // Contents are replaced in place because the fields are final. For example, a file holding
    // only waypoints_by_player leaves groupsByPlayer and pendingByPlayer empty afterwards, since
    // the codec defaulted them to empty maps.
    if (loaded != null) {
      this.groupsByPlayer.clear();
      this.groupsByPlayer.putAll(loaded.groupsByPlayer);
      this.waypointsByPlayer.clear();
      this.waypointsByPlayer.putAll(loaded.waypointsByPlayer);
      this.pendingByPlayer.clear();
      this.pendingByPlayer.putAll(loaded.pendingByPlayer);
    }
  }

  // ============================================
  // Accessors
  // ============================================

  public ServerWaypointPlayerRecord getRecord(String playerUuid) {
    // Builds a fresh record on each call; a UUID with nothing stored yields an empty record, not
    // null.
    var record = new ServerWaypointPlayerRecord(playerUuid);
    groupsByPlayer.getOrDefault(playerUuid, Collections.emptyMap())
                  .values()
                  .forEach(record::putGroup);
    waypointsByPlayer.getOrDefault(playerUuid, Collections.emptyMap())
                     .values()
                     .forEach(record::putWaypoint);
    // Pending entries are passed together with their keys, whereas only the values are passed for
    // groups and waypoints.
    pendingByPlayer.getOrDefault(playerUuid, Collections.emptyMap())
                   .forEach(record::putPendingWaypoint);
    return record;
  }

  public ServerWaypointPlayerRecord getRecord(class_3222 player) {
    return getRecord(player.method_5845());
  }

  /** Returns the set of player UUIDs that have data stored. */
  public Set<String> getAllPlayerUuids() {
    // Takes the union of all three key sets, so a player present in any one map (for example, only
    // with pending waypoints) is listed once. The set is new, so changing it does not affect the
    // stored maps.
    var uuids = new HashSet<String>();
    uuids.addAll(groupsByPlayer.keySet());
    uuids.addAll(waypointsByPlayer.keySet());
    uuids.addAll(pendingByPlayer.keySet());
    return uuids;
  }

  // ============================================
  // Mutators
  // ============================================

  public void saveRecord(ServerWaypointPlayerRecord record) {
    // Each of the three slots is overwritten with a shallow copy. An empty record still stores
    // empty maps under its id rather than removing the player, so the UUID stays in
    // getAllPlayerUuids.
    groupsByPlayer.put(record.getPlayerId(), new HashMap<>(record.getGroups()));
    waypointsByPlayer.put(record.getPlayerId(), new HashMap<>(record.getWaypoints()));
    pendingByPlayer.put(record.getPlayerId(), new HashMap<>(record.getPendingWaypoints()));
    method_80();
  }

  /**
   * Runs the orphan-waypoint owner migration only once per instance.
   */
  public void migrateOrphanWaypointsOnce() {
    if (orphansMigrated) return;
    // The flag is set before the scan, so later calls return at once even if this scan throws.
    orphansMigrated = true;
    migrateOrphanWaypoints();
  }

  /**
   * Reassign each player's waypoints whose {@code groupId} does not resolve to a known group
   * to the default personal group. Marks the data dirty only when changes were made.
   *
   * @return number of waypoints reassigned
   */
  public int migrateOrphanWaypoints() {
    // The count is summed across all players.
    int fixed = 0;
    for (var entry : waypointsByPlayer.entrySet()) {
      // Known ids are per player: that player's own group GUIDs plus the three built-in ids. For
      // example, with groups {"g1"} and a waypoint whose groupId is "g2", resolveOwner receives
      // {g1, journeymap_default, journeymap_death, journeymap_temp}, with journeymap_default as
      // the fallback.
      Set<String> known = new HashSet<>(groupsByPlayer.getOrDefault(entry.getKey(), Collections.emptyMap()).keySet());
      known.add("journeymap_default");
      known.add("journeymap_death");
      known.add("journeymap_temp");
      for (var wp : entry.getValue().values()) {
        String resolved = WaypointFixer.resolveOwner(
            wp.getGroupId(), known, "journeymap_default");
        // Only an owner that actually changes is written and counted.
        if (!resolved.equals(wp.getGroupId())) {
          wp.setGroupId(resolved);
          fixed++;
        }
      }
    }
    // When no waypoint changed, method_80 is not called, so a load that needs no repair makes no
    // such call.
    if (fixed > 0) {
      method_80();
    }
    return fixed;
  }
}
