/*
 * A popup that asks before the selected waypoints are deleted; the delete button answers true and
 * closes it.
 */
package journeymap.client.ui.waypointmanager;

import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.widgets.MultiLineTextWidget;

import net.minecraft.class_2588;

/**
 * Asks before the selected waypoints are deleted, telling how many global ones are skipped;
 * answers true when confirmed.
 */
public class DeleteConfirmMultiSelectPopup extends PopupButtonScreen<Boolean> {

    private final class_2588 message;

    public DeleteConfirmMultiSelectPopup(int deletable, int skipped) {
        super(new class_2588("jm.waypoint.delete_selected.title"));
        // With (5, 0) the plain confirm key gets 5; with (5, 2) the skipped key gets 5 and 2.
        this.message = skipped == 0 ? new class_2588("jm.waypoint.delete_selected.confirm", deletable)
                : new class_2588("jm.waypoint.delete_selected.confirm_skipped", deletable, skipped);
    }

    @Override
    protected void method_25426() {
        // The message is wrapped to at most 200 pixels and centred.
        buildLayout(new class_2588("jm.waypoint.delete"), () -> setResponseAndClose(true),
                new MultiLineTextWidget(message, field_22793).setMaxWidth(200).setCentered(true));
    }
}
