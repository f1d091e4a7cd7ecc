package journeymap.api.v2.common.event.common;

import journeymap.api.v2.common.waypoint.Waypoint;

/**
 * A waypoint was created, updated or deleted; a listener may cancel it for the listeners after it.
 */
public class WaypointEvent {

    private final Waypoint waypoint;
    private final Context context;
    /**
     * Starts false. Once set by cancel, it cannot be cleared.
     */
    private boolean cancelled;

    public WaypointEvent(Waypoint waypoint, Context context) {
        this.waypoint = waypoint;
        this.context = context;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only sets the flag. Nothing on the event itself skips later listeners.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * What happened.
     */
    public enum Context {
        CREATE,
        UPDATE,
        DELETED
    }
}
