package journeymap.client.waypoint;

import java.util.List;

import journeymap.common.waypoint.WaypointScopeDescriptor;

/**
 * The scopes the server last offered, with one listener for their updates.
 */
public final class WaypointAvailableScopesCache {

    /**
     * Empty until the server first offers scopes.
     */
    private static volatile List<WaypointScopeDescriptor> scopes = List.of();
    private static volatile Runnable onUpdate;

    private WaypointAvailableScopesCache() {
    }

    public static List<WaypointScopeDescriptor> getScopes() {
        return scopes;
    }

    /** Keeps the scopes and tells the listener. */
    public static void update(List<WaypointScopeDescriptor> available) {
        scopes = available;
        // Read once into a local, so a setOnUpdate(null) between the check and the call cannot
        // leave a null to run.
        Runnable listener = onUpdate;
        if (listener != null) listener.run();
    }

    /** The one listener; null clears it. */
    public static void setOnUpdate(Runnable listener) {
        onUpdate = listener;
    }
}
