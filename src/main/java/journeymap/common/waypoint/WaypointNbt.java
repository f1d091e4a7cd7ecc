/*
 * Encodes groups and waypoints into one compound with two sub-compounds, each mapping guid to an
 * encoded entry. It decodes each sub-compound back into a map. write first builds
 * insertion-ordered maps, so a later entry with an already seen guid replaces the earlier one. A
 * failed encode or parse throws NoSuchElementException from orElseThrow instead of returning
 * partial data.
 */
package journeymap.common.waypoint;

import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import journeymap.common.codecs.MiscCodecs;
import journeymap.common.codecs.WaypointCodecs;
import journeymap.common.codecs.WaypointGroupCodecs;

import net.minecraft.class_2487;
import net.minecraft.class_2509;

/**
 * Groups and waypoints as one compound, keyed by guid, written with the V1 codecs: the local file's
 * content and the waypoint messages' payload.
 */
public final class WaypointNbt {

  private static final Codec<Map<String, WaypointGroupImpl>> GROUPS_CODEC =
      MiscCodecs.mutableMapCodec(Codec.STRING, WaypointGroupCodecs.V1_WAYPOINT_GROUP_CODEC);
  private static final Codec<Map<String, WaypointImpl>> WAYPOINTS_CODEC =
      MiscCodecs.mutableMapCodec(Codec.STRING, WaypointCodecs.V1_WAYPOINT_CODEC);

  private WaypointNbt() {
  }

  /** {@code {"groups": {guid: group}, "waypoints": {guid: waypoint}}}. */
  public static class_2487 write(Collection<? extends WaypointGroupImpl> groups, Collection<? extends WaypointImpl> waypoints) {
    // Re-keying by guid here means the encoded keys always match each entry's own guid.
    Map<String, WaypointGroupImpl> groupsByGuid = new LinkedHashMap<>();
    groups.forEach(group -> groupsByGuid.put(group.getGuid(), group));
    Map<String, WaypointImpl> waypointsByGuid = new LinkedHashMap<>();
    waypoints.forEach(waypoint -> waypointsByGuid.put(waypoint.getGuid(), waypoint));
    class_2487 tag = new class_2487();
    tag.method_10566("groups", GROUPS_CODEC.encodeStart(class_2509.field_11560, groupsByGuid).result().orElseThrow());
    tag.method_10566("waypoints", WAYPOINTS_CODEC.encodeStart(class_2509.field_11560, waypointsByGuid).result().orElseThrow());
    return tag;
  }

  public static Map<String, WaypointGroupImpl> readGroups(class_2487 tag) {
    // Only the groups sub-compound is read. The handler's put_group message relies on this, and so
    // does its put_waypoint message through readWaypoints.
    return GROUPS_CODEC.parse(class_2509.field_11560, tag.method_10562("groups")).result().orElseThrow();
  }

  public static Map<String, WaypointImpl> readWaypoints(class_2487 tag) {
    return WAYPOINTS_CODEC.parse(class_2509.field_11560, tag.method_10562("waypoints")).result().orElseThrow();
  }
}
