package journeymap.client.waypoint;

import journeymap.client.JourneymapClient;
import journeymap.client.io.FileHandler;
import journeymap.common.waypoint.WaypointBackend;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_2487;
import net.minecraft.class_310;

/**
 * Holds the waypoint backend: the world's local file until the server answers the settings
 * request, then the server. The stores reload whenever the backend or its data changes.
 */
public class WaypointHandler {

    private static final WaypointHandler INSTANCE = new WaypointHandler();

    /**
     * An in-memory backend from the start, so getBackend is never null before a world is joined.
     */
    private volatile WaypointBackend backend = new LocalWaypointBackend(null);

    public static WaypointHandler getInstance() {
        return INSTANCE;
    }

    /** The current backend; it may change while a screen is open. */
    public WaypointBackend getBackend() {
        return backend;
    }

    /**
     * Goes back to the world's local file, reloads the stores, and asks the server again; called on
     * join and after an import.
     */
    public void reset() {
        backend = new LocalWaypointBackend(FileHandler.getWaypointDir(FileHandler.getJMWorldDir(class_310.method_1551())));
        reload(null);
        JourneymapClient.getInstance().getDispatcher().sendWaypointSettingsRequest();
    }

    /** The server answered: its scopes replace the local file, and their data is asked for. */
    public void useRemote() {
        // Only the first answer switches backends. Later answers keep the remote data and just ask
        // for it again.
        if (!backend.isRemote()) {
            backend = new RemoteWaypointBackend();
            reload(null);
        }
        JourneymapClient.getInstance().getDispatcher().send("scope_request", new class_2487());
    }

    /** A scope's data from the server. */
    public void onScopeData(class_2487 payload) {
        if (backend instanceof RemoteWaypointBackend remote) {
            remote.onScopeData(payload);
            // Reloads with the current scope, so the screen stays on the scope it shows.
            reload(WaypointStore.getInstance().getActiveScope());
        }
    }

    /**
     * Makes the scope active (the backend's default when it is null or not offered), reloads both
     * stores from the backend, and tells the store's listener.
     */
    public void reload(WaypointScope scope) {
        // Read once, so both stores load from the same backend even if it is switched during the
        // reload.
        WaypointBackend current = backend;
        // A null scope matches no descriptor and falls back to the default.
        boolean offered = current.getAvailableScopes().stream().anyMatch(d -> d.scope().equals(scope));
        WaypointScope active = offered ? scope : current.getDefaultScope();
        WaypointStore.getInstance().load(current, active);
        WaypointGroupStore.getInstance().load(current, active);
        WaypointStore.fireScopeDataChanged();
    }
}
