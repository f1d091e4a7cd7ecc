package journeymap.client.ui.waypointmanager.group;

import java.util.Optional;
import java.util.function.Consumer;

import journeymap.client.ui.component.ScrollListLayoutPane;
import journeymap.client.ui.waypointmanager.WaypointManager;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4587;

/**
 * This class contains a group of {@link GroupSlot}s that can be scrolled through.
 *
 * @param <T> The {@link GroupSlot} type.
 */
public class GroupPanel<T extends GroupSlot> extends ScrollListLayoutPane<T> {

    /**
     * Not read or written anywhere in this class; starts at -1 so no row counts as last.
     */
    private int lastIndex = -1;
    final WaypointManager manager;

    /**
     * Constructor.
     *
     * @param client    The Minecraft client instance.
     * @param manager   the waypoint manager instance.
     * @param left      The left coordinate on the screen.
     * @param top       The top coordinate on the screen.
     * @param width     The width of the panel.
     * @param height    The height of the panel.
     * @param itemSpace The height of each row.
     */
    public GroupPanel(class_310 client, WaypointManager manager, int left, int top, int width, int height, int itemSpace) {
        // The superclass takes itemSpace as the fixed row height used to lay out each slot.
        super(client, left, top, width, height, itemSpace);
        this.manager = manager;
        // Passes false to the inherited list setter before any slot is added.
        method_29344(false);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Runs the inherited drag-end handling at the release point before the release is passed
        // on.
        this.method_19355(mouseX, mouseY);
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Renders the selection highlight for the {@link GroupSlot}.
     */
    @Override
    public void renderSelection(final class_4587 poseStack, final int top, final int width, final int height, final int outerColor, final int innerColor) {
        // Centres a box of the given width inside the panel. For example, left 10, panel width 200
        // and width 180 gives left 20 and right 200.
        final int left = this.field_19088 + (this.field_22742 - width) / 2;
        final int right = this.field_19088 + (this.field_22742 + width) / 2;
        // The outer rectangle runs from 2 pixels above to 2 pixels below the row and reaches 4
        // pixels past right. The inner one is inset by 1 pixel, which leaves a 1-pixel border in
        // outerColor.
        this.method_25294(poseStack,left, top - 2, right + 4, top + height + 2, outerColor);
        this.method_25294(poseStack,left + 1, top - 1, right + 3, top + height + 1, innerColor);
    }

    /**
     * Left empty so nothing is drawn behind the rows.
     */
    @Override
    public void renderBackground(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        // do nothing
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clicks outside the panel bounds return false and reach no slot or widget.
        if (this.method_25405(mouseX, mouseY)) {
            // Every widget in every root slot gets the click, not only the one under the cursor.
            // Each widget checks its own bounds, and what they return is ignored. The list's own
            // handling runs afterwards.
            this.getRootSlots().forEach(slot -> slot.getLayout().visitWidgets(widget ->
                    widget.method_25402(mouseX, mouseY, button))
            );
            return super.method_25402(mouseX, mouseY, button);
        }
        return false;
    }

    @Override
    public void visitSlots(Consumer<class_339> consumer) {
        // Visits the widgets inside each slot's layout, not the slot objects themselves.
        this.getRootSlots().forEach(slot -> slot.getLayout().visitWidgets(consumer));
    }

    @Override
    public void initSlots() {
        // Each init builds a new layout, so earlier widget references stop being valid.
        this.getRootSlots().forEach(GroupSlot::init);
    }

    @Override
    public void repositionSlots() {
        this.getRootSlots().forEach(GroupSlot::repositionElements);
    }

    /**
     * Makes all {@link GroupSlot}s unselected.
     */
    public void unselect() {
        this.getRootSlots().forEach(slot -> slot.setSelected(false));
    }

    /**
     * Makes the {@link GroupSlot} specified by the guid selected.
     *
     * @param guid The guid of the group to select.
     */
    public void select(String guid) {
        // Selects only the first slot whose group guid matches; an unknown guid changes nothing.
        // The flags on other slots are left as they were, so call unselect first to keep a single
        // selection.
        this.getRootSlots()
                .stream()
                .filter(slot -> guid.equals(slot.getGroup().getGuid()))
                .findFirst()
                .ifPresent(t -> {
                    t.setSelected(true);
                    method_25313(t);
                });
    }

    /**
     * Only button 0 and button 1 count as valid clicks.
     */
    protected boolean isValidMouseClick(int button) {
        return button == 0 || button == 1;
    }

    public void setSelected(String lastSelected) {
        // lastSelected must not be null, since equals is called on it.
        Optional<T> group = this.getRootSlots().stream().filter(s -> lastSelected.equals(s.getGroup().getGuid())).findFirst();
        // Falls back to the first slot when no guid matches. This throws if the panel has no
        // slots.
        GroupSlot slot = group.orElseGet(() -> this.getRootSlots().get(0));
        slot.setSelected(true);
        this.method_25313(slot);
    }
}
