/*
 * Edits one waypoint in a popup and hands it back as the screen's response. The constructor either
 * builds a new ClientWaypointImpl from the given waypoint (edit) or makes a fresh one with a
 * random guid in a resolved group, placed at the player. The init method builds the name box,
 * three coordinate boxes and the dimension and settings buttons, and wires a validator to the save
 * button. Only save writes the edited waypoint to the store, fires the event and closes.
 */
package journeymap.client.ui.waypointmanager.waypoint;

import com.google.common.primitives.Ints;

import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import journeymap.api.v2.common.event.CommonEventRegistry;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.client.data.WorldData;
import journeymap.client.ui.component.TextBox;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.popupscreenbutton.PopupButton;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_746;

/**
 * Creates a waypoint in a group, at the player's position, or edits a copy of one: name, x/y/z,
 * dimension, and its settings. Save puts it in the active scope and fires the waypoint event; it
 * stays inactive while the name is empty or a coordinate is not a number.
 */
public class WaypointEditor extends PopupButtonScreen<Waypoint> {

    private final boolean edit;
    private final ClientWaypointImpl waypoint;

    /**
     * @param edit     true to edit the waypoint, false to create one in the group
     * @param waypoint the waypoint to edit, or null
     * @param group    the group of a new waypoint; "all" or none means the scope's default group
     */
    public WaypointEditor(boolean edit, ClientWaypointImpl waypoint, WaypointGroupImpl group) {
        // The title key depends only on the edit flag, not on whether a waypoint was passed.
        super(new class_2588(edit ? "jm.waypoint.edit_title" : "jm.waypoint.new_title"));
        this.edit = edit;
        // In edit mode the given waypoint must be non-null. Otherwise a random UUID string becomes
        // the guid, so a new waypoint never reuses an existing key in the store.
        this.waypoint = edit ? new ClientWaypointImpl(waypoint) : new ClientWaypointImpl(UUID.randomUUID().toString(), groupFor(group));
        class_746 player = class_310.method_1551().field_1724;
        // With no player (for example, outside a world) a new waypoint keeps the position and
        // dimension that the ClientWaypointImpl constructor gives it.
        if (!edit && player != null) {
            var pos = player.method_24515();
            this.waypoint.setPosition(pos.method_10263(), pos.method_10264(), pos.method_10260());
            this.waypoint.setDimensionId(player.field_6002.method_27983().id());
        }
    }

    private static String groupFor(WaypointGroupImpl group) {
        // ALL is not a group a waypoint can belong to, so it is treated like null.
        if (group != null && group != WaypointGroupStore.ALL) {
            return group.getGuid();
        }
        WaypointScope scope = WaypointStore.getInstance().getActiveScope();
        // A null active scope falls to the DEFAULT group's guid. Only a GLOBAL scope uses the
        // GLOBAL_DEFAULT id.
        return scope != null && scope.type() == WaypointScope.Type.GLOBAL ? WaypointGroupStore.GLOBAL_DEFAULT : WaypointGroupStore.DEFAULT.getGuid();
    }

    @Override
    protected void method_25426() {
        TextBox name = new TextBox(waypoint.getName(), field_22793, 120, 16);
        LinearLayout position = LinearLayout.horizontal(4);
        // The boxes are created in x, y, z order, and save reads them back by index, so this order
        // must stay as it is.
        List<TextBox> coordinates = Stream.of(waypoint.getX(), waypoint.getY(), waypoint.getZ())
                .map(value -> position.addChild(new TextBox(String.valueOf(value), field_22793, 40, 16)))
                .toList();
        // buildLayout returns the save button, which the validator below enables and disables. The
        // settings popup starts from the waypoint's current settings and writes its answer
        // straight into them, before save is pressed.
        Button save = buildLayout(new class_2588("jm.waypoint.save"), () -> save(name, coordinates),
                new StringWidget(new class_2588("jm.waypoint.name"), field_22793), name,
                new StringWidget(new class_2588("jm.waypoint.position"), field_22793), position,
                new Button(0, 20, new class_2585(waypoint.getDimensionId()), this::nextDimension),
                new PopupButton<WaypointSettingsScreen.Response>(0, 20, new class_2588("jm.waypoint.settings.popup_title"),
                        () -> new WaypointSettingsScreen(false, WaypointSettingsAdapter.toResponse(waypoint.getSettings())),
                        response -> WaypointSettingsAdapter.apply(response, waypoint.getSettings())));
        // Save is enabled only if the name has a non-blank character and every coordinate, once
        // trimmed, parses as an int. For example, " 64 " passes, while "6.5", "" or a value beyond
        // the int range gives null and disables save.
        Runnable validate = () -> save.field_22763 = !name.method_1882().isBlank()
                && coordinates.stream().allMatch(box -> Ints.tryParse(box.method_1882().trim()) != null);
        name.method_1863(text -> validate.run());
        coordinates.forEach(box -> box.method_1863(text -> validate.run()));
        // The first run sets the button's state for the starting text, before any edit triggers a
        // listener.
        validate.run();
    }

    /** Cycles through the game's dimensions. */
    private void nextDimension(class_4185 button) {
        List<String> ids = WorldData.getDimensionProviders().stream().map(WorldData.DimensionProvider::getDimensionId).toList();
        // This moves to the next id and wraps with modulo. With three ids and the current one at
        // index 2, (2 + 1) % 3 = 0 selects the first. An id not in the list has index -1, so it
        // also goes to index 0.
        waypoint.setDimensionId(ids.get((ids.indexOf(waypoint.getDimensionId()) + 1) % ids.size()));
        button.method_25355(new class_2585(waypoint.getDimensionId()));
    }

    private void save(TextBox name, List<TextBox> coordinates) {
        // The validator guarantees that each box held an int when save became enabled. The trim
        // matches the one it used.
        int[] xyz = coordinates.stream().mapToInt(box -> Integer.parseInt(box.method_1882().trim())).toArray();
        waypoint.setName(name.method_1882().trim());
        waypoint.setPosition(xyz[0], xyz[1], xyz[2]);
        // put runs before bulkSave, so the saved data includes this waypoint. The event's context
        // is UPDATE for an edit and CREATE otherwise.
        WaypointStore.getInstance().put(waypoint);
        WaypointStore.getInstance().bulkSave();
        CommonEventRegistry.WAYPOINT_EVENT.fire(new WaypointEvent(waypoint, edit ? WaypointEvent.Context.UPDATE : WaypointEvent.Context.CREATE));
        setResponseAndClose(waypoint);
    }
}
