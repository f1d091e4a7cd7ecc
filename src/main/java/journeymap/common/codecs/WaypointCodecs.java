/*
 * Encodes a waypoint as guid, group_id and two string maps, props and settings. Encoding flattens
 * the name, dimension, coordinates and enabled flag into props as strings. Decoding parses those
 * strings back, with defaults for absent keys, and copies settings key by key into the waypoint's
 * display settings.
 */
package journeymap.common.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import journeymap.common.waypoint.WaypointImpl;

/**
 * Versioned codecs of a waypoint.
 */
public final class WaypointCodecs {

  /** A compound of strings, for the fields added after guid and group id. */
  static final Codec<Map<String, String>> PROPS_CODEC = MiscCodecs.mutableMapCodec(Codec.STRING, Codec.STRING);

  /**
   * Only guid and group_id are required; the other fields are optional, so data saved before them
   * still loads with their defaults.
   */
  public static final Codec<WaypointImpl> V1_WAYPOINT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
      Codec.STRING.fieldOf("guid")
                  .forGetter(WaypointImpl::getGuid),
      Codec.STRING.fieldOf("group_id")
                  .forGetter(WaypointImpl::getGroupId),
      PROPS_CODEC.optionalFieldOf("props", Collections.emptyMap())
                 .forGetter(WaypointCodecs::props),
      PROPS_CODEC.optionalFieldOf("settings", Collections.emptyMap())
                 .forGetter(wp -> wp.getSettings().values())
  ).apply(instance, WaypointCodecs::waypoint));

  private WaypointCodecs() {
  }

  /**
   * Every value is stored as text, for example x 10 as "10" and enabled as "true" or "false".
   */
  private static Map<String, String> props(WaypointImpl wp) {
    Map<String, String> props = new HashMap<>();
    props.put("name", wp.getName());
    props.put("dimension", wp.getDimensionId());
    props.put("x", String.valueOf(wp.getX()));
    props.put("y", String.valueOf(wp.getY()));
    props.put("z", String.valueOf(wp.getZ()));
    props.put("enabled", String.valueOf(wp.isEnabled()));
    return props;
  }

  /**
   * Absent keys fall back: the name to "", the dimension to the new waypoint's own default, each
   * coordinate to 0, and enabled to true. So {"x":"10"} alone decodes to position (10, 0, 0),
   * enabled.
   */
  private static WaypointImpl waypoint(String guid, String groupId, Map<String, String> props, Map<String, String> settings) {
    WaypointImpl wp = new WaypointImpl(guid, groupId);
    wp.setName(props.getOrDefault("name", ""));
    wp.setDimensionId(props.getOrDefault("dimension", wp.getDimensionId()));
    // A coordinate key that is present must hold an int string, or Integer.parseInt throws and
    // decoding fails.
    wp.setPosition(Integer.parseInt(props.getOrDefault("x", "0")),
        Integer.parseInt(props.getOrDefault("y", "0")),
        Integer.parseInt(props.getOrDefault("z", "0")));
    wp.setEnabled(Boolean.parseBoolean(props.getOrDefault("enabled", "true")));
    // Each settings entry is stored as a display setting under its own key, with no check of the
    // key or value.
    settings.forEach(wp.getSettings()::setDisplaySetting);
    return wp;
  }
}
