package journeymap.client.ui.waypointmanager.waypoint;

import journeymap.client.waypoint.ClientWaypointImpl;

/**
 * What a waypoint row asks of the Waypoint Manager's controller.
 */
public interface WaypointSlotActions {

    /**
     * Called when the row's power button is pressed.
     */
    void toggleWaypointEnabled(ClientWaypointImpl waypoint);

    /**
     * The row was clicked: the waypoint is now selected, or no longer.
     */
    void setWaypointSelected(ClientWaypointImpl waypoint, boolean selected);
}
