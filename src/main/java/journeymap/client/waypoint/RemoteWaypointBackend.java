package journeymap.client.waypoint;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import journeymap.client.JourneymapClient;
import journeymap.common.waypoint.WaypointBackend;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointNbt;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointScopeDescriptor;

import net.minecraft.class_2487;
import net.minecraft.class_2519;

/**
 * The waypoints the server keeps: changes go to the mod's server side as messages, and each scope
 * is read from the server's last answer for it.
 */
public class RemoteWaypointBackend implements WaypointBackend {

    /**
     * Keyed by scope type. Each scope's map is replaced whole by onScopeData. Concurrent maps let
     * readers and updates run on different threads.
     */
    private final Map<WaypointScope.Type, Map<String, WaypointGroupImpl>> groups = new ConcurrentHashMap<>();
    private final Map<WaypointScope.Type, Map<String, WaypointImpl>> waypoints = new ConcurrentHashMap<>();
    private final Map<String, String> pendingSenders = new ConcurrentHashMap<>();

    @Override
    public WaypointScope getDefaultScope() {
        return WaypointScope.PLAYER;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    /** The scopes the server last offered. */
    @Override
    public List<WaypointScopeDescriptor> getAvailableScopes() {
        return WaypointAvailableScopesCache.getScopes();
    }

    @Override
    public Collection<WaypointGroupImpl> getGroups(WaypointScope scope) {
        // A scope with no answer yet has no groups.
        return groups.getOrDefault(scope.type(), Map.of()).values();
    }

    /** The pending scope's waypoints are the entries awaiting acceptance, keyed by their entry key. */
    @Override
    public Collection<WaypointImpl> getWaypoints(WaypointScope scope) {
        return waypoints.getOrDefault(scope.type(), Map.of()).values();
    }

    @Override
    public void putGroup(WaypointScope scope, WaypointGroupImpl group) {
        // Nothing changes here. The store sees the group only after the server's next data for the
        // scope.
        send("put_group", scope, WaypointNbt.write(List.of(group), List.of()));
    }

    @Override
    public void removeGroup(WaypointScope scope, String guid) {
        send("remove_group", scope, guid);
    }

    @Override
    public void putWaypoint(WaypointScope scope, WaypointImpl waypoint) {
        send("put_waypoint", scope, WaypointNbt.write(List.of(), List.of(waypoint)));
    }

    @Override
    public void removeWaypoint(WaypointScope scope, String guid) {
        send("remove_waypoint", scope, guid);
    }

    /** Who sent the pending entry. */
    public String getPendingSender(String key) {
        return pendingSenders.get(key);
    }

    /** Offers the player's waypoints to every other player the server knows. */
    public void share(List<String> guids) {
        class_2487 shared = new class_2487();
        // The guids are the compound's keys; the values are empty strings.
        guids.forEach(guid -> shared.method_10566(guid, new class_2519("")));
        class_2487 payload = new class_2487();
        payload.method_10566("guids", shared);
        JourneymapClient.getInstance().getDispatcher().send("share", payload);
    }

    /** Moves the pending entry into the player's default group. */
    public void acceptPending(String key) {
        send("accept", WaypointScope.PENDING, key);
    }

    public void declinePending(String key) {
        send("decline", WaypointScope.PENDING, key);
    }

    /** Keeps a scope's data from the server's answer. */
    public void onScopeData(class_2487 payload) {
        // "scope" must hold a WaypointScope.Type name; valueOf throws for anything else.
        WaypointScope.Type type = WaypointScope.Type.valueOf(((class_2519) payload.method_10580("scope")).value());
        groups.put(type, WaypointNbt.readGroups(payload));
        waypoints.put(type, WaypointNbt.readWaypoints(payload));
        class_2487 senders = payload.method_10562("from");
        // Senders are added to the map, never replaced as a whole.
        senders.method_10541().forEach(key -> pendingSenders.put(key, ((class_2519) senders.method_10580(key)).value()));
    }

    private void send(String op, WaypointScope scope, String guid) {
        class_2487 payload = new class_2487();
        // Operations on one entry carry only its id, under "guid".
        payload.method_10566("guid", new class_2519(guid));
        send(op, scope, payload);
    }

    private void send(String op, WaypointScope scope, class_2487 payload) {
        // Every message names its scope type. This overwrites any "scope" key already in the
        // payload.
        payload.method_10566("scope", new class_2519(scope.type().name()));
        JourneymapClient.getInstance().getDispatcher().send(op, payload);
    }
}
