/*
 * Shows a confirmation that names the group, with one checkbox left unchecked at first, and
 * answers only through the Delete action.
 */
package journeymap.client.ui.waypointmanager.group;

import journeymap.api.v2.common.tuple.Tuple2;
import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.Constants;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.common.waypoint.WaypointGroupStore;

import net.minecraft.class_2588;

/**
 * Asks before a group is deleted; answers (true, whether its waypoints go too) when confirmed.
 */
public class DeleteConfirmGroupPopup extends PopupButtonScreen<Tuple2<Boolean, Boolean>> {

    public DeleteConfirmGroupPopup(WaypointGroup group) {
        super(new class_2588("jm.waypoint.delete_group.confirm", WaypointGroupStore.displayName(group)));
    }

    @Override
    protected void method_25426() {
        // The checkbox's own handler does nothing; its state matters only when it is read at
        // confirmation.
        CheckBox deleteWaypoints = new CheckBox(Constants.getString("jm.waypoint.delete_group.waypoints"), false, button -> {
        });
        // The first value is always true; the second is the checkbox state at the moment Delete is
        // pressed.
        buildLayout(new class_2588("jm.waypoint.delete"), () -> setResponseAndClose(new Tuple2<>(true, deleteWaypoints.getToggled())), deleteWaypoints);
    }
}
