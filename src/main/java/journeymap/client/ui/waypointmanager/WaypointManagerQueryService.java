/*
 * Each call reads straight from the singleton stores, the waypoint handler's backend or the client
 * state handler, with nothing cached, so every result reflects the stores at the moment it is
 * asked for. Group and waypoint lists come from the two stores, and the read-only flag is worked
 * out by matching the active scope against the backend's scope descriptors.
 */
package journeymap.client.ui.waypointmanager;

import java.util.ArrayList;
import java.util.List;

import journeymap.client.JourneymapClient;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointScopeDescriptor;
import journeymap.common.waypoint.WaypointStore;

/**
 * The Waypoint Manager's read side: groups, waypoints, scopes and the global flags, from the stores.
 */
public class WaypointManagerQueryService {

    /** The "all" pseudo-group first, then the scope's groups. */
    public List<WaypointGroupImpl> getGroups() {
        List<WaypointGroupImpl> groups = new ArrayList<>();
        // The pseudo-group is fetched through the store by ALL's guid, so the list holds the
        // store's own entry for that guid.
        groups.add(WaypointGroupStore.getInstance().get(WaypointGroupStore.ALL.getGuid()));
        groups.addAll(WaypointGroupStore.getInstance().getAll());
        return groups;
    }

    public WaypointGroupImpl getGroup(String guid) {
        return WaypointGroupStore.getInstance().get(guid);
    }

    /** The group's waypoints; every waypoint for "all". */
    public List<ClientWaypointImpl> getWaypoints(String groupGuid) {
        // For the "all" guid the first test is true for every waypoint, so the whole store is
        // kept; groupGuid must not be null, since a null fails the first test and then throws on
        // groupGuid.equals.
        return WaypointStore.getInstance().getAll().stream()
                .filter(wp -> WaypointGroupStore.ALL.getGuid().equals(groupGuid) || groupGuid.equals(wp.getGroupId()))
                .toList();
    }

    public WaypointScope getScope() {
        return WaypointStore.getInstance().getActiveScope();
    }

    public List<WaypointScopeDescriptor> getAvailableScopes() {
        return WaypointHandler.getInstance().getBackend().getAvailableScopes();
    }

    public boolean isReadOnlyScope() {
        // Read-only only when a descriptor for the active scope is marked read-only; a scope with
        // no matching descriptor counts as writable.
        return getAvailableScopes().stream().anyMatch(d -> d.scope().equals(getScope()) && d.readOnly());
    }

    public boolean isShareEnabled() {
        return JourneymapClient.getInstance().getStateHandler().isShareEnabled();
    }

    public boolean isGlobalOverlayWaypoint(String guid) {
        return WaypointStore.getInstance().isGlobalOverlayWaypoint(guid);
    }
}
