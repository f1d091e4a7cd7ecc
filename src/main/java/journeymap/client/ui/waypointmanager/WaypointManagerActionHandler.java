package journeymap.client.ui.waypointmanager;

import java.util.Collection;
import java.util.List;

import journeymap.api.v2.common.event.CommonEventRegistry;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.common.WaypointGroupEvent;
import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.log.ChatLog;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.client.waypoint.RemoteWaypointBackend;
import journeymap.common.waypoint.WaypointBackend;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointStore;

/**
 * The Waypoint Manager's write side: every change goes through here into the stores, which are
 * saved at once. Group changes go out as group events, which the screen applies to the stores.
 */
public class WaypointManagerActionHandler {

    private final WaypointBackend backend;

    public WaypointManagerActionHandler(WaypointBackend backend) {
        this.backend = backend;
    }

    public void setEnabled(Collection<ClientWaypointImpl> waypoints, boolean enabled) {
        waypoints.forEach(wp -> {
            wp.setEnabled(enabled);
            // Put back into the store after the change, so that bulkSave writes it.
            WaypointStore.getInstance().put(wp);
        });
        // One save for the whole batch, not one per waypoint.
        save();
    }

    public void delete(Collection<String> guids) {
        guids.forEach(WaypointStore.getInstance()::remove);
        save();
    }

    /** Moves the waypoints into the group; each goes out as an update. */
    public void moveTo(String groupGuid, Collection<ClientWaypointImpl> waypoints) {
        waypoints.forEach(wp -> {
            wp.setGroupId(groupGuid);
            WaypointStore.getInstance().put(wp);
            // The event goes out after the waypoint is stored.
            CommonEventRegistry.WAYPOINT_EVENT.fire(new WaypointEvent(wp, WaypointEvent.Context.UPDATE));
        });
        save();
    }

    /** Offers the waypoints to the other players, and says in the chat how many went and how many globals were skipped. */
    public void share(List<String> guids, int skipped) {
        // Sharing needs a remote backend; with any other backend nothing is shared and nothing is
        // said in the chat.
        if (backend instanceof RemoteWaypointBackend remote) {
            remote.share(guids);
            ChatLog.announceI18N("jm.waypoint.share_selected.done", guids.size(), skipped);
        }
    }

    public void fireGroupEvent(WaypointGroup group, WaypointEvent.Context context, boolean deleteWaypoints) {
        // Only fires the event. The stores change when the screen applies it, and onStoresChanged
        // then saves them.
        CommonEventRegistry.WAYPOINT_GROUP_EVENT.fire(new WaypointGroupEvent(group, context, deleteWaypoints));
    }

    /** Writes the stores' unsaved changes through the backend. */
    void save() {
        WaypointStore.getInstance().bulkSave();
        WaypointGroupStore.getInstance().bulkSave();
    }
}
