package journeymap.api.v2.common.event.common;

import journeymap.api.v2.common.waypoint.WaypointGroup;

/**
 * A waypoint group was created, updated or deleted (with or without its waypoints); a listener may
 * cancel it for the listeners after it.
 */
public class WaypointGroupEvent {

    private final WaypointGroup group;
    private final WaypointEvent.Context context;
    private final boolean deleteWaypoints;
    /**
     * Starts false and only cancel() sets it. It is never reset, so once one listener cancels,
     * every listener after it sees the event cancelled.
     */
    private boolean cancelled;

    /**
     * The values are stored as given; nothing here checks them for null.
     */
    public WaypointGroupEvent(WaypointGroup group, WaypointEvent.Context context, boolean deleteWaypoints) {
        this.group = group;
        this.context = context;
        this.deleteWaypoints = deleteWaypoints;
    }

    public WaypointGroup getGroup() {
        return group;
    }

    public WaypointEvent.Context getContext() {
        return context;
    }

    /** Whether a deleted group's waypoints go with it. */
    public boolean deleteWaypoints() {
        return deleteWaypoints;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
