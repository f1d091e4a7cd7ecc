/*
 * Reads the store's external waypoints once, at init, and lays out one unchecked checkbox per
 * waypoint labelled with its name and x, y, z. Checkbox clicks add or remove their waypoint in a
 * local list, and Import answers a snapshot of that list; the other button closes the screen
 * without setting a response.
 */
package journeymap.client.ui.waypointmanager.notification;

import java.util.ArrayList;
import java.util.List;

import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_5244;

/**
 * The waypoints of the world's local file that the active scope does not hold, each with a
 * checkbox; Import answers the chosen ones.
 */
public class ImportExternalWaypointsScreen extends PopupButtonScreen<List<ClientWaypointImpl>> {

    public ImportExternalWaypointsScreen(class_2561 title) {
        super(title);
    }

    @Override
    protected void method_25426() {
        layout.defaultChildLayoutSetting().alignHorizontallyCenter();
        layout.addChild(new StringWidget(field_22785.method_27661().method_27692(class_124.field_1075), field_22793),
                LayoutSettings.defaults().alignHorizontallyCenter());
        List<ClientWaypointImpl> chosen = new ArrayList<>();
        for (ClientWaypointImpl waypoint : WaypointStore.getInstance().getExternalWaypoints().waypoints()) {
            // For example, a waypoint named Base at 10, 64, -20 is labelled "Base (10, 64, -20)".
            String label = waypoint.getName() + " (" + waypoint.getX() + ", " + waypoint.getY() + ", " + waypoint.getZ() + ")";
            layout.addChild(new CheckBox(label, false, b -> {
                // Each checkbox captures its own waypoint, so checking adds it and unchecking
                // removes it; the list keeps the order in which boxes were checked.
                if (((CheckBox) b).getToggled()) chosen.add(waypoint); else chosen.remove(waypoint);
            }));
        }
        LinearLayout buttons = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        // List.copyOf gives an unmodifiable snapshot, so the answer no longer follows the
        // checkboxes once sent.
        buttons.addChild(new Button(0, 0, new class_2588("jm.common.waypoint.notification.import"), b -> setResponseAndClose(List.copyOf(chosen))));
        buttons.addChild(new Button(0, 0, class_5244.field_24335, b -> method_25419()));
        layout.addChild(buttons);
        // Runs after every child is added, so all the layout's widgets are registered for input
        // before repositionElements lays them out.
        layout.visitWidgets(this::method_25411);
        repositionElements();
    }
}
