package journeymap.common.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import journeymap.common.waypoint.WaypointImpl;

/**
 * Versioned codecs of a waypoint.
 */
public final class WaypointCodecs {

  public static final Codec<WaypointImpl> V1_WAYPOINT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
      Codec.STRING.fieldOf("guid")
                  .forGetter(WaypointImpl::getGuid),
      Codec.STRING.fieldOf("group_id")
                  .forGetter(WaypointImpl::getGroupId)
  ).apply(instance, WaypointImpl::new));

  private WaypointCodecs() {
  }
}
