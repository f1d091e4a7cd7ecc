package journeymap.client.ui.waypointmanager.group;

import journeymap.api.v2.common.waypoint.WaypointGroup;

/**
 * What a group row asks of the Waypoint Manager's controller.
 */
public interface GroupSlotActions {

    /**
     * Whether the active scope is read-only; the rows' buttons are inactive then.
     */
    boolean isReadOnlyScope();

    void toggleEnabled(WaypointGroup group);

    /**
     * Deletes the group, and its waypoints when deleteWaypoints is true.
     */
    void delete(WaypointGroup group, Boolean deleteWaypoints);

    /**
     * Opens the group's editor.
     */
    void edit(WaypointGroup group);
}
