package journeymap.common.nbt.model;

import journeymap.common.waypoint.WaypointImpl;

/**
 * A waypoint sent by one player to another and not yet accepted.
 */
public record PendingWaypointDTO(WaypointImpl waypoint, String fromPlayerUuid, String fromPlayerName,
                                 Visibility visibility) {

  /**
   * ServerWaypointHandler.share marks every entry it creates as PUBLIC.
   */
  public enum Visibility {
    PRIVATE,
    PUBLIC
  }
}
