/*
 * Carries the waypoint messages between client and server as compounds tagged with an op string.
 * send stamps the op and posts to the server; receive dispatches answers by op, storing a settings
 * answer in the StateHandler, the pending badge count and the scopes cache before switching
 * WaypointHandler to remote data, and handing a scope answer to WaypointHandler whole.
 */
package journeymap.client.network;

import java.util.Arrays;
import java.util.List;

import journeymap.client.JourneymapClient;
import journeymap.client.waypoint.PendingBadgeState;
import journeymap.client.waypoint.WaypointAvailableScopesCache;
import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.network.WaypointPayloads;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointScopeDescriptor;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2519;

/**
 * The client's end of the waypoint messages: sends requests and changes to the server, and applies
 * its answers. A server without the mod never answers.
 */
public class Dispatcher {

    /** Starts receiving the server's answers. */
    public void register() {
        // Answers on the to-client channel reach receive only once this has run.
        ClientPlayNetworking.registerGlobalReceiver(WaypointPayloads.TO_CLIENT, (client, payload) -> receive(payload));
    }

    /**
     * The answer comes back through receive as the settings op.
     */
    public void sendWaypointSettingsRequest() {
        send("settings_request", new class_2487());
    }

    public void send(String op, class_2487 payload) {
        // The op is written into the caller's compound itself, replacing any op key already there.
        payload.method_10566("op", new class_2519(op));
        ClientPlayNetworking.send(WaypointPayloads.TO_SERVER, payload);
    }

    void receive(class_2487 payload) {
        switch (WaypointPayloads.get(payload, "op")) {
            case "settings" -> {
                // parseBoolean gives true only for the text true, in any case; any other text
                // turns the flag off.
                JourneymapClient.getInstance().getStateHandler().update(
                        Boolean.parseBoolean(WaypointPayloads.get(payload, "global_waypoints_only")),
                        Boolean.parseBoolean(WaypointPayloads.get(payload, "share_enabled")));
                PendingBadgeState.setPendingCount(Integer.parseInt(WaypointPayloads.get(payload, "pending")));
                // Scopes arrive as comma-separated type names; for example "PENDING" yields one
                // descriptor flagged true, while every other name is flagged false.
                List<WaypointScopeDescriptor> scopes = Arrays.stream(WaypointPayloads.get(payload, "scopes").split(","))
                        .map(type -> new WaypointScopeDescriptor(new WaypointScope(WaypointScope.Type.valueOf(type)), type.equals("PENDING")))
                        .toList();
                WaypointAvailableScopesCache.update(scopes);
                // This runs last, after the permissions, pending count and scopes are stored.
                WaypointHandler.getInstance().useRemote();
            }
            case "scope" -> WaypointHandler.getInstance().onScopeData(payload);
            // Other ops are ignored.
            default -> {
            }
        }
    }
}
