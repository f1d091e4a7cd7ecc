/*
 * Works on a private WaypointGroupImpl: a fresh one with a random UUID when no original is given,
 * otherwise one carrying the original's guid and copied fields, so the editing changes only this
 * instance. The name and description boxes are read when Save is pressed, while the settings
 * sub-popup writes its answer straight into the instance's settings object. Save then fires the
 * event and closes with it as the response.
 */
package journeymap.client.ui.waypointmanager.group;

import java.util.Objects;
import java.util.UUID;

import journeymap.api.v2.common.event.CommonEventRegistry;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.common.WaypointGroupEvent;
import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.ui.component.TextBox;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.popupscreenbutton.PopupButton;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSettingsAdapter;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSettingsScreen;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;

import net.minecraft.class_2561;
import net.minecraft.class_2588;

/**
 * Creates a group, or edits a copy of one: its name, description and waypoint settings. Save
 * fires the group event (CREATE or UPDATE) and answers it; an empty name keeps Save inactive.
 */
public class EditGroupPopup extends PopupButtonScreen<WaypointGroupEvent> {

    private static final int FIELD_WIDTH = 160;
    private static final int FIELD_HEIGHT = 16;

    private final WaypointGroupImpl group;
    private final boolean create;

    public EditGroupPopup(class_2561 title) {
        this(title, null);
    }

    public EditGroupPopup(class_2561 title, WaypointGroup original) {
        super(title);
        this.create = original == null;
        // Keeping the original's guid on edit lets the UPDATE event name the same group; only
        // creation draws a new UUID.
        this.group = new WaypointGroupImpl(create ? UUID.randomUUID().toString() : original.getGuid());
        if (!create) {
            // The cast requires the original to be a WaypointGroupImpl; any other WaypointGroup
            // implementation throws ClassCastException here.
            group.copyFrom((WaypointGroupImpl) original);
        }
    }

    @Override
    protected void method_25426() {
        // Seeded with whatever displayName returns rather than the raw name, so saving unchanged
        // stores that text as the name.
        TextBox name = new TextBox(WaypointGroupStore.displayName(group), field_22793, FIELD_WIDTH, FIELD_HEIGHT);
        // A null description is shown as empty text.
        TextBox description = new TextBox(Objects.requireNonNullElse(group.getDescription(), ""), field_22793, FIELD_WIDTH, FIELD_HEIGHT);
        PopupButton<WaypointSettingsScreen.Response> settings = new PopupButton<>(0, 20, new class_2588("jm.waypoint.group.settings"),
                () -> new WaypointSettingsScreen(true, WaypointSettingsAdapter.toResponse(group.getSettings())),
                response -> WaypointSettingsAdapter.apply(response, group.getSettings()));
        Button save = buildLayout(new class_2588("jm.waypoint.save"), () -> save(name.method_1882(), description.method_1882()),
                new StringWidget(new class_2588("jm.waypoint.group.name"), field_22793), name,
                new StringWidget(new class_2588("jm.waypoint.group.description"), field_22793), description, settings);
        // Set from the seeded text because the responder below reacts only to later edits.
        save.field_22763 = !name.method_1882().isBlank();
        name.method_1863(text -> save.field_22763 = !text.isBlank());
    }

    private void save(String name, String description) {
        group.setName(name.trim());
        // A blank description is stored as null, matching the null-to-empty seeding above; the
        // name is trimmed but the description is kept as typed.
        group.setDescription(description.isBlank() ? null : description);
        WaypointGroupEvent event = new WaypointGroupEvent(group, create ? WaypointEvent.Context.CREATE : WaypointEvent.Context.UPDATE, false);
        // Listeners receive the event before the popup closes, so the caller's response is an
        // event already delivered.
        CommonEventRegistry.WAYPOINT_GROUP_EVENT.fire(event);
        setResponseAndClose(event);
    }
}
