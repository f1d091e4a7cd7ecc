package journeymap.common.nbt;

import com.mojang.serialization.Codec;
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
import journeymap.common.waypoint.WaypointFixer;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointImpl;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2509;

/**
 * Server-wide waypoint and group store, kept as one saved-data file and keyed by GUID in both
 * maps.
 */
public class GlobalWaypointData extends class_18 {

  private static final String DAT_FILE = "journeymap/global_waypoints";

  // ============================================
  // Codecs
  // ============================================

  private static final Codec<Map<String, WaypointGroupImpl>> GROUPS_CODEC =
    MiscCodecs.mutableMapCodec(Codec.STRING,
        WaypointGroupCodecs.V1_WAYPOINT_GROUP_CODEC);

  /**
   * Both map codecs decode into mutable maps, so entries can be added or removed after load.
   */
  private static final Codec<Map<String, WaypointImpl>> WAYPOINTS_CODEC =
    MiscCodecs.mutableMapCodec(Codec.STRING,
        WaypointCodecs.V1_WAYPOINT_CODEC);

  /**
   * Both fields are optional, so a compound missing one of them still loads the other.
   */
  private static final Codec<GlobalWaypointData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
      GROUPS_CODEC.optionalFieldOf("groups", Collections.emptyMap())
                  .forGetter(d -> d.groups),
      WAYPOINTS_CODEC.optionalFieldOf("waypoints", Collections.emptyMap())
                     .forGetter(d -> d.waypoints)
  ).apply(instance, GlobalWaypointData::fromCodec));

  // ============================================
  // Instance fields
  // ============================================

  private final Map<String, WaypointGroupImpl> groups;
  private final Map<String, WaypointImpl> waypoints;
  /**
   * Not persisted, so each new instance, including one reloaded from disk, runs the orphan
   * migration again on first access.
   */
  private boolean orphansMigrated = false;

  // ============================================
  // Constructors
  // ============================================

  public GlobalWaypointData() {
    // Starts empty; if a saved file exists, its contents are then loaded into these same map
    // objects.
    this(new HashMap<>(), new HashMap<>());
  }

  private GlobalWaypointData(Map<String, WaypointGroupImpl> groups, Map<String, WaypointImpl> waypoints) {
    // The file name is passed to the parent, so both constructors write to the same saved-data
    // file.
    super(DAT_FILE);
    this.groups = groups;
    this.waypoints = waypoints;
  }

  private static GlobalWaypointData fromCodec(
      Map<String, WaypointGroupImpl> groups,
      Map<String, WaypointImpl> waypoints) {
    // Copies the decoded maps so this instance owns maps that the decoding step does not share.
    return new GlobalWaypointData(
        new HashMap<>(groups),
        new HashMap<>(waypoints));
  }

  // ============================================
  // Static accessors
  // ============================================

  public static GlobalWaypointData getGlobalWaypointData() {
    // Returns the cached instance when there is one; otherwise it is created with the no-argument
    // constructor.
    var data = Services.COMMON_SERVICE.getServer()
                                      .method_30002()
                                      .method_17983()
                                      .method_17924(GlobalWaypointData::new, DAT_FILE);
    // Repairs broken group references before any caller reads waypoints; later calls return at
    // once.
    data.migrateOrphanWaypointsOnce();
    return data;
  }

  // ============================================
  // Serialization
  // ============================================

  @Override
  public class_2487 method_75(class_2487 compound) {
    // An entry that fails to encode is logged and left out, so the others are still written; only
    // when nothing at all encodes is an empty compound used, and the target's entries are kept.
    var encoded = CODEC.encodeStart(class_2509.field_11560, this)
                       .resultOrPartial(error -> Journeymap.getLogger().error("Could not save {}: {}", DAT_FILE, error))
                       .orElseGet(class_2487::new);
    // Copies the top-level entries into the caller's compound instead of returning a new one, so
    // entries it already holds stay.
    if (encoded instanceof class_2487 ct) {
      for (var key : ct.method_10541()) {
        compound.method_10566(key, ct.method_10580(key));
      }
    }
    return compound;
  }

  @Override
  public void method_77(class_2487 nbt) {
    // An entry that fails to parse is logged and skipped, and the rest loads. Only a parse that
    // yields nothing at all gives null, and the current maps are then left unchanged.
    var loaded = CODEC.parse(class_2509.field_11560, nbt)
                      .resultOrPartial(error -> Journeymap.getLogger().error("Could not read all of {}: {}", DAT_FILE, error))
                      .orElse(null);
    if (loaded != null) {
      // Clears before putAll so entries missing from the file do not survive the load.
      this.groups.clear();
      this.groups.putAll(loaded.groups);
      this.waypoints.clear();
      this.waypoints.putAll(loaded.waypoints);
    }
  }

  // ============================================
  // Accessors
  // ============================================

  public Map<String, WaypointGroupImpl> getGroups() {
    // Returns the live map; direct changes are not marked dirty and may not be saved.
    return groups;
  }

  public Map<String, WaypointImpl> getWaypoints() {
    return waypoints;
  }

  // ============================================
  // Mutators
  // ============================================

  public void putGroup(WaypointGroupImpl group) {
    // Replaces any group with the same GUID and marks the data dirty so it is saved.
    groups.put(group.getGuid(), group);
    method_80();
  }

  public void removeGroup(String guid) {
    // Also marks the data dirty when the GUID was absent.
    groups.remove(guid);
    method_80();
  }

  public void putWaypoint(WaypointImpl waypoint) {
    waypoints.put(waypoint.getGuid(), waypoint);
    method_80();
  }

  public void removeWaypoint(String guid) {
    waypoints.remove(guid);
    method_80();
  }

  /**
   * Runs the orphan-waypoint owner migration only once per instance.
   */
  public void migrateOrphanWaypointsOnce() {
    // The flag is set before the migration runs, so an exception during migration still stops it
    // from running again.
    if (orphansMigrated) return;
    orphansMigrated = true;
    migrateOrphanWaypoints();
  }

  /**
   * Reassign waypoints whose {@code groupId} does not resolve to a known group to
   * the global default group. Marks the data dirty only when changes were made.
   *
   * @return number of waypoints reassigned
   */
  public int migrateOrphanWaypoints() {
    // A copy of the key set, so adding the default id does not put an entry into the groups map.
    Set<String> known = new HashSet<>(groups.keySet());
    known.add("journeymap_global_default");
    int fixed = 0;
    for (var wp : waypoints.values()) {
      String resolved = WaypointFixer.resolveOwner(
          wp.getGroupId(), known, "journeymap_global_default");
      // The waypoint is rewritten only when the resolved id differs from the stored one, so
      // already valid waypoints add nothing to the count.
      if (!resolved.equals(wp.getGroupId())) {
        wp.setGroupId(resolved);
        fixed++;
      }
    }
    if (fixed > 0) {
      method_80();
    }
    return fixed;
  }
}
