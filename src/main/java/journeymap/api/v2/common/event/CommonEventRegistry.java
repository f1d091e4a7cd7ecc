/*
 * Two static channels, one for waypoint events and one for waypoint-group events, each created
 * once with the class and shared by every subscriber and firer.
 */
package journeymap.api.v2.common.event;

import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.common.WaypointGroupEvent;

/**
 * Events of either side: waypoints and waypoint groups.
 */
public final class CommonEventRegistry {

    public static final EventChannel<WaypointEvent> WAYPOINT_EVENT = new EventChannel<>();
    public static final EventChannel<WaypointGroupEvent> WAYPOINT_GROUP_EVENT = new EventChannel<>();

    private CommonEventRegistry() {
    }
}
