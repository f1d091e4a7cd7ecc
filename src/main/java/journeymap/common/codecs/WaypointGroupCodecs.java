/*
 * Converts a waypoint group to and from one V1 record. The record has the guid, a props string map
 * that props() builds from the group's plain fields, and the group's settings values. group()
 * rebuilds a WaypointGroupImpl from those same three parts.
 */
package journeymap.common.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import journeymap.common.waypoint.WaypointGroupImpl;

/**
 * Versioned codecs of a waypoint group.
 */
public final class WaypointGroupCodecs {

  /**
   * Only guid is required; the other fields are optional, so data saved before them still loads
   * with their defaults.
   */
  public static final Codec<WaypointGroupImpl> V1_WAYPOINT_GROUP_CODEC = RecordCodecBuilder.create(instance -> instance.group(
      Codec.STRING.fieldOf("guid")
                  .forGetter(WaypointGroupImpl::getGuid),
      WaypointCodecs.PROPS_CODEC.optionalFieldOf("props", Collections.emptyMap())
                                .forGetter(WaypointGroupCodecs::props),
      WaypointCodecs.PROPS_CODEC.optionalFieldOf("settings", Collections.emptyMap())
                                .forGetter(group -> group.getSettings().values())
  ).apply(instance, WaypointGroupCodecs::group));

  private WaypointGroupCodecs() {
  }

  /**
   * Flattens the group's fields into strings. Description and tag are left out when null, so
   * group() reads them back as null. Waypoint ids are joined with commas: ids a and b give "a,b".
   */
  private static Map<String, String> props(WaypointGroupImpl group) {
    Map<String, String> props = new HashMap<>();
    props.put("name", group.getName());
    if (group.getDescription() != null) props.put("description", group.getDescription());
    if (group.getTag() != null) props.put("tag", group.getTag());
    props.put("enabled", String.valueOf(group.isEnabled()));
    props.put("waypoint_ids", String.join(",", group.getWaypointIds()));
    return props;
  }

  /**
   * Fills in what is missing: the name becomes empty, enabled becomes true and the group gets no
   * waypoint ids. Any enabled value other than a case-insensitive "true" parses as false.
   */
  private static WaypointGroupImpl group(String guid, Map<String, String> props, Map<String, String> settings) {
    WaypointGroupImpl group = new WaypointGroupImpl(guid, props.getOrDefault("name", ""));
    group.setDescription(props.get("description"));
    group.setTag(props.get("tag"));
    group.setEnabled(Boolean.parseBoolean(props.getOrDefault("enabled", "true")));
    String ids = props.getOrDefault("waypoint_ids", "");
    // An empty string is skipped because splitting it would give a single empty id.
    if (!ids.isEmpty()) group.setWaypointIds(Arrays.asList(ids.split(",")));
    // Each saved setting is put one by one into the new group's own settings object.
    settings.forEach(group.getSettings()::setDisplaySetting);
    return group;
  }
}
