package journeymap.common.waypoint;

/**
 * A waypoint as the server stores it, owned by one group.
 */
public class WaypointImpl {

  private final String guid;
  private String groupId;

  public WaypointImpl(String guid, String groupId) {
    this.guid = guid;
    this.groupId = groupId;
  }

  public String getGuid() {
    return guid;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }
}
