package journeymap.common.waypoint;

import java.util.Collection;
import java.util.List;

/**
 * Where the client's waypoints are read from and written to: the world's local file, or the
 * server.
 */
public interface WaypointBackend {

  /** The scope used when none is active. */
  WaypointScope getDefaultScope();

  /** True for the server; enables pending, share and export. */
  boolean isRemote();

  /**
   * Each scope offered, with whether it is read-only.
   */
  List<WaypointScopeDescriptor> getAvailableScopes();

  /** Copies of the scope's groups, as last known. */
  Collection<WaypointGroupImpl> getGroups(WaypointScope scope);

  /** Copies of the scope's waypoints, as last known. */
  Collection<WaypointImpl> getWaypoints(WaypointScope scope);

  void putGroup(WaypointScope scope, WaypointGroupImpl group);

  void removeGroup(WaypointScope scope, String guid);

  void putWaypoint(WaypointScope scope, WaypointImpl waypoint);

  void removeWaypoint(WaypointScope scope, String guid);
}
