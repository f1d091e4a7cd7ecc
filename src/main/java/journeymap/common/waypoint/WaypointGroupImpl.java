package journeymap.common.waypoint;

/**
 * A waypoint group as the server stores it.
 */
public class WaypointGroupImpl {

  private final String guid;

  public WaypointGroupImpl(String guid) {
    this.guid = guid;
  }

  public String getGuid() {
    return guid;
  }
}
