/*
 * On construction it picks one group, wraps it in a new WaypointGroupImpl, and the settings
 * sub-popup writes its answer into that instance's settings. Save puts the instance back into the
 * group store under the active scope, calls bulkSave, and closes answering true.
 */
package journeymap.client.ui.waypointmanager.group;

import journeymap.client.ui.component.popupscreenbutton.PopupButton;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSettingsAdapter;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSettingsScreen;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_2585;
import net.minecraft.class_2588;

/**
 * Edits the waypoint settings of the selected group (for "all", the first group) and answers true
 * once they are saved.
 */
public class GroupSettingsPopup extends PopupButtonScreen<Boolean> {

    private final WaypointGroupImpl group;

    public GroupSettingsPopup() {
        super(new class_2588("jm.waypoint.group.edit_settings.title"));
        WaypointGroupStore store = WaypointGroupStore.getInstance();
        // The display setting holds the last selected group's guid, with the default group's guid
        // when it is unset.
        WaypointGroupImpl selected = store.get(WaypointGroupStore.getDisplaySetting("last_selected_group", WaypointGroupStore.DEFAULT.getGuid()));
        // An unknown guid or the "all" pseudo-group falls back to the first group getAll iterates;
        // getAll must hold at least one group, or next throws NoSuchElementException.
        if (selected == null || selected == WaypointGroupStore.ALL) {
            selected = store.getAll().iterator().next();
        }
        this.group = new WaypointGroupImpl(selected);
    }

    @Override
    protected void method_25426() {
        buildLayout(new class_2588("jm.waypoint.save"), this::save,
                new StringWidget(new class_2585(WaypointGroupStore.displayName(group)), field_22793),
                new PopupButton<WaypointSettingsScreen.Response>(0, 20, new class_2588("jm.waypoint.group.settings"),
                        () -> new WaypointSettingsScreen(true, WaypointSettingsAdapter.toResponse(group.getSettings())),
                        response -> WaypointSettingsAdapter.apply(response, group.getSettings())));
    }

    private void save() {
        // The group is put under the active scope before bulkSave runs, so that save already
        // includes it.
        WaypointGroupStore.getInstance().put(group, WaypointStore.getInstance().getActiveScope());
        WaypointGroupStore.getInstance().bulkSave();
        setResponseAndClose(true);
    }
}
