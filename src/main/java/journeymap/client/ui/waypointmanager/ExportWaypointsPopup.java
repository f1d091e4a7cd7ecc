/*
 * A popup that takes its snapshot at construction: the stores' waypoints and groups, minus any the
 * stores flag as global overlay. It then shows a title, a count summary and the export and cancel
 * buttons. Export writes the groups and then the waypoints into a LocalWaypointBackend over the
 * current world's waypoint folder under the local scope, reports the result in chat and closes.
 * Because the lists are fixed when the popup is built, changes made to the stores while it is open
 * are not exported.
 */
package journeymap.client.ui.waypointmanager;

import java.io.File;
import java.util.List;

import journeymap.client.io.FileHandler;
import journeymap.client.log.ChatLog;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.screens.AbstractPopupScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.client.waypoint.LocalWaypointBackend;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_124;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_5244;

/**
 * Confirms, then writes the active scope's waypoints and groups (the global overlay left out) into
 * the world's local file, merged by guid, and says so in the chat.
 */
public class ExportWaypointsPopup extends AbstractPopupScreen {

    private final List<ClientWaypointImpl> waypoints;
    private final List<WaypointGroupImpl> groups;

    public ExportWaypointsPopup() {
        super(new class_2588("jm.waypoint.export.title"));
        WaypointStore store = WaypointStore.getInstance();
        WaypointGroupStore groupStore = WaypointGroupStore.getInstance();
        // toList returns an unmodifiable list, so the counts shown in the summary match what
        // export writes.
        this.waypoints = store.getAll().stream().filter(wp -> !store.isGlobalOverlayWaypoint(wp.getGuid())).toList();
        this.groups = groupStore.getAll().stream().filter(g -> !groupStore.isGlobalOverlayGroup(g.getGuid())).toList();
    }

    @Override
    protected void method_25426() {
        layout.defaultChildLayoutSetting().alignHorizontallyCenter();
        // The title is shown in the colour given by class_124.field_1075 and always centred,
        // whatever the defaults are.
        layout.addChild(new StringWidget(field_22785.method_27661().method_27692(class_124.field_1075), field_22793),
                LayoutSettings.defaults().alignHorizontallyCenter());
        layout.addChild(new StringWidget(new class_2588("jm.waypoint.export.summary", waypoints.size(), groups.size()), field_22793));
        LinearLayout buttons = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        buttons.addChild(new Button(0, 0, new class_2588("jm.waypoint.export.action"), b -> export()));
        buttons.addChild(new Button(0, 0, class_5244.field_24335, b -> method_25419()));
        layout.addChild(buttons);
        // Each widget of the finished layout is passed to method_25411, and then
        // repositionElements places them.
        layout.visitWidgets(this::method_25411);
        repositionElements();
    }

    private void export() {
        File dir = FileHandler.getWaypointDir(FileHandler.getJMWorldDir(class_310.method_1551()));
        LocalWaypointBackend local = new LocalWaypointBackend(dir);
        // Groups are put before the waypoints that name them.
        groups.forEach(group -> local.putGroup(WaypointScope.LOCAL, group));
        waypoints.forEach(waypoint -> local.putWaypoint(WaypointScope.LOCAL, waypoint));
        // The chat message counts waypoints only, not groups, and names the WaypointData.dat file
        // in that folder.
        ChatLog.announceI18N("jm.waypoint.export.done", waypoints.size(), new File(dir, "WaypointData.dat"));
        method_25419();
    }
}
