package journeymap.client.waypoint;

import journeymap.common.waypoint.WaypointImpl;

/**
 * A waypoint as the client's stores hold it.
 */
public class ClientWaypointImpl extends WaypointImpl {

    public ClientWaypointImpl(String guid, String groupId) {
        super(guid, groupId);
    }

    /**
     * The editor edits such a copy, so changes stay off the stored waypoint until saved.
     */
    public ClientWaypointImpl(WaypointImpl other) {
        super(other);
    }

    /** The icon colour it is drawn in: its own, else white. */
    public int getRenderColor() {
        // No icon colour set means white, 0xFFFFFF.
        Integer color = getSettings().getColor("icon_color");
        return color == null ? 0xFFFFFF : color;
    }
}
