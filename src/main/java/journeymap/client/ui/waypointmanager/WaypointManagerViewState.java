package journeymap.client.ui.waypointmanager;

import java.util.List;
import java.util.Set;

import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.common.waypoint.WaypointGroupImpl;

/**
 * What the Waypoint Manager shows at one moment: the groups in their order, the selected group,
 * its waypoints after the search and dimension filters in their order, and the selected waypoints.
 */
public record WaypointManagerViewState(List<WaypointGroupImpl> groups,
                                       String selectedGroupGuid,
                                       boolean selectedGroupEnabled,
                                       List<ClientWaypointImpl> waypoints,
                                       Set<String> selectedWaypointGuids,
                                       boolean allEnabled) {
}
