package journeymap.common.waypoint;

/**
 * A scope the server offers, and whether it is read-only.
 */
public record WaypointScopeDescriptor(WaypointScope scope, boolean readOnly) {
}
