/*
 * Holds one player's data in three mutable maps that callers reach directly through the getters.
 * putGroup and putWaypoint key entries by their own guid, so putting one with an existing guid
 * replaces it.
 */
package journeymap.common.nbt.model;

import java.util.HashMap;
import java.util.Map;

import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointImpl;

/**
 * One player's groups, waypoints and pending waypoints, keyed by GUID (pending ones by their key).
 */
public class ServerWaypointPlayerRecord {

  private final String playerId;
  private final Map<String, WaypointGroupImpl> groups = new HashMap<>();
  private final Map<String, WaypointImpl> waypoints = new HashMap<>();
  private final Map<String, PendingWaypointDTO> pendingWaypoints = new HashMap<>();

  public ServerWaypointPlayerRecord(String playerId) {
    this.playerId = playerId;
  }

  public void putGroup(WaypointGroupImpl group) {
    groups.put(group.getGuid(), group);
  }

  public void putWaypoint(WaypointImpl waypoint) {
    waypoints.put(waypoint.getGuid(), waypoint);
  }

  /**
   * Pending entries are keyed by the caller's key, not the waypoint's guid. This lets one waypoint
   * be pending several times.
   */
  public void putPendingWaypoint(String key, PendingWaypointDTO pending) {
    pendingWaypoints.put(key, pending);
  }

  public String getPlayerId() {
    return playerId;
  }

  /**
   * The live map: removing from it changes the record, as the handler does.
   */
  public Map<String, WaypointGroupImpl> getGroups() {
    return groups;
  }

  public Map<String, WaypointImpl> getWaypoints() {
    return waypoints;
  }

  public Map<String, PendingWaypointDTO> getPendingWaypoints() {
    return pendingWaypoints;
  }
}
