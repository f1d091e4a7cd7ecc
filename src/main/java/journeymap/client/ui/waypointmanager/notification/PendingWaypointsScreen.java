/*
 * Rows are built only when the backend is a RemoteWaypointBackend; any other backend, or a remote
 * one with nothing pending, shows the "none" line instead. Each row keys its sender lookup, Accept
 * and Decline calls on the waypoint's guid, and after either call the same row is relabelled and
 * both of its buttons are switched off. Rows are never removed while the screen is open, so the
 * layout keeps its size and order as shares are answered.
 */
package journeymap.client.ui.waypointmanager.notification;

import java.util.ArrayList;
import java.util.List;

import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.screens.AbstractPopupScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.waypoint.RemoteWaypointBackend;
import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointScope;

import net.minecraft.class_124;
import net.minecraft.class_2588;

/**
 * The shares awaiting this player's acceptance: each waypoint's name and who sent it, with Accept
 * (into the player's default group) and Decline. An answered row stays, marked and inactive.
 */
public class PendingWaypointsScreen extends AbstractPopupScreen {

    public PendingWaypointsScreen() {
        super(new class_2588("jm.waypoint.pending.title"));
    }

    @Override
    protected void method_25426() {
        layout.defaultChildLayoutSetting().alignHorizontallyCenter();
        layout.addChild(new StringWidget(field_22785.method_27661().method_27692(class_124.field_1075), field_22793),
                LayoutSettings.defaults().alignHorizontallyCenter());
        // Starts empty so that a non-remote backend falls through to the "none" message below.
        List<WaypointImpl> pending = List.of();
        if (WaypointHandler.getInstance().getBackend() instanceof RemoteWaypointBackend remote) {
            // Copied once so the rows come from a fixed list, whatever the backend's collection
            // does as shares are accepted or declined.
            pending = List.copyOf(remote.getWaypoints(WaypointScope.PENDING));
            for (WaypointImpl waypoint : pending) {
                addRow(remote, waypoint);
            }
        }
        if (pending.isEmpty()) {
            layout.addChild(new StringWidget(new class_2588("jm.waypoint.pending.none"), field_22793));
        }
        layout.addChild(new Button(0, 0, new class_2588("jm.common.close"), b -> method_25419()));
        layout.visitWidgets(this::method_25411);
        repositionElements();
    }

    private void addRow(RemoteWaypointBackend remote, WaypointImpl waypoint) {
        String key = waypoint.getGuid();
        LinearLayout row = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        StringWidget label = row.addChild(new StringWidget(new class_2588("jm.waypoint.pending.entry", waypoint.getName(), remote.getPendingSender(key)), field_22793),
                LayoutSettings.defaults().alignVerticallyMiddle());
        // Filled after the click handlers are created; both buttons are in the list before either
        // can be clicked, so answered reaches both.
        List<Button> buttons = new ArrayList<>();
        buttons.add(row.addChild(new Button(0, 0, new class_2588("jm.waypoint.pending.accept"), b -> {
            // The backend call comes first; the row is relabelled only after it returns.
            remote.acceptPending(key);
            answered(label, buttons, "jm.waypoint.pending.accepted", waypoint);
        })));
        buttons.add(row.addChild(new Button(0, 0, new class_2588("jm.waypoint.pending.decline"), b -> {
            remote.declinePending(key);
            answered(label, buttons, "jm.waypoint.pending.declined", waypoint);
        })));
        layout.addChild(row);
    }

    private void answered(StringWidget label, List<Button> buttons, String doneKey, WaypointImpl waypoint) {
        label.method_25355(new class_2588(doneKey, waypoint.getName()));
        // With both buttons inactive, each row can be answered only once from this screen.
        buttons.forEach(button -> button.field_22763 = false);
    }
}
