package journeymap.common.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import journeymap.common.waypoint.WaypointGroupImpl;

/**
 * Versioned codecs of a waypoint group.
 */
public final class WaypointGroupCodecs {

  public static final Codec<WaypointGroupImpl> V1_WAYPOINT_GROUP_CODEC = RecordCodecBuilder.create(instance -> instance.group(
      Codec.STRING.fieldOf("guid")
                  .forGetter(WaypointGroupImpl::getGuid)
  ).apply(instance, WaypointGroupImpl::new));

  private WaypointGroupCodecs() {
  }
}
