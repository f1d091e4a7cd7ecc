/*
 * Draws a scrollable list of WaypointSlot rows that can be dragged, and handles mouse input for
 * it. Each render pass first records as draggingSlot the first root slot for which method_25397 is
 * true. It then lets the parent draw the list and draws a ghost at the mouse: either the dragged
 * row alone, or every selected row with a count badge. Mouse release clears draggingSlot, and
 * clicks inside the list go to the widgets of the slot under the mouse before the parent handles
 * them. getDraggingSlots gives other code the same single-or-selected choice that the ghost uses.
 */
package journeymap.client.ui.waypointmanager.waypoint;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.texture.TextureCache;
import journeymap.client.ui.component.ScrollListLayoutPane;
import journeymap.client.ui.waypointmanager.ManagerSlot;
import journeymap.common.Journeymap;

import net.minecraft.class_1043;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4587;

/**
 * The panel of the Waypoint Manager - scrollable, draggable list of waypoint (and group) slots.
 */
public class WaypointPanel<T extends WaypointSlot> extends ScrollListLayoutPane<T> {
    /**
     * Set at the start of every render and cleared on mouse release; null means nothing is being
     * dragged.
     */
    WaypointSlot draggingSlot = null;

    public WaypointPanel(class_310 mc, int x, int y, int width, int height, int slotHeight) {
        super(mc, x, y, width, height, slotHeight);
    }

    @Override
    public int method_25342() {
        return super.method_25342();
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        // Recomputed each frame before anything is drawn, so the ghost matches the slot state of
        // this frame.
        this.draggingSlot = this.getRootSlots().stream().filter(WaypointSlot::method_25397).findFirst().orElse(null);
        // The parent draws the list first, so the ghost painted afterwards lands on top of the
        // rows.
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
        if (draggingSlot != null) {
            // draw the dragged slot(s) at the mouse
            this.renderDragGhost(poseStack, mouseX, mouseY, partialTicks);
        }
    }

    /**
     * Draws the dragged slot, or all selected slots with a count badge, following the mouse.
     */
    private void renderDragGhost(class_4587 poseStack, int mouseX, int mouseY, float partialTick) {
        try {
            int itemHeight = this.field_22741;
            RenderContext ctx = RenderBackends.get().context(poseStack);
            // Selected rows count only when the dragged row is itself selected; dragging an
            // unselected row ghosts just that row even if others are selected.
            List<T> selectedSlots =
                    draggingSlot.isSelected() ? this.getRootSlots().stream().filter(WaypointSlot::isSelected).collect(Collectors.toList()) : Collections.emptyList();
            if (selectedSlots.size() > 1) {
                poseStack.method_22903();
                // Example: a name width of 80 and an icon width of 16 give a 116 px box; with
                // three selected slots and 20 px items the box is 60 px tall.
                int boxWidth = draggingSlot.name.method_25368() + draggingSlot.icon.method_25368() + 20;
                int boxHeight = itemHeight * selectedSlots.size();
                DrawUtil.drawRectangle(ctx, mouseX, mouseY, boxWidth, boxHeight, ManagerSlot.backgroundHover.intValue(),
                        0.4F);
                draggingSlot.outline(poseStack, mouseX, mouseY - 1, boxWidth, boxHeight + 1,
                        draggingSlot.getWaypoint().getRenderColor(), alpha * 2.0F);
                // The dragged slot is drawn first, at the mouse. The loop stacks the others below
                // it in list order, with slotIndex starting at 1, and skips the dragged slot so it
                // is not drawn twice.
                draggingSlot.renderGhost(poseStack, mouseX, mouseY, partialTick);
                int slotIndex = 1; // Position of each slot to render
                for (T slot : selectedSlots) {
                    if (slot != draggingSlot) {
                        slot.renderGhost(poseStack, mouseX, mouseY + (itemHeight * slotIndex++), partialTick);
                    }
                }
                float texScale = 0.2F;
                // Box centre: for the 116 x 60 box this is mouseX + 58, mouseY + 30. The badge
                // image is shifted left and up by half its size scaled by 0.2 so it sits centred
                // there.
                int posX = mouseX + (boxWidth >> 1);
                int posY = mouseY + (boxHeight >> 1);
                class_1043 texture = TextureCache.getTexture(TextureCache.MobIconBG);
                float imageX = posX - texture.method_4525().method_4307() * texScale / 2.0F;
                float imageY = posY - texture.method_4525().method_4323() * texScale / 2.0F;
                // Moves 10 units along z so the badge and count draw above the ghost rows; the
                // push/pop pair keeps this shift out of later drawing.
                poseStack.method_22904(0.0, 0.0D, 10.0D);
                DrawUtil.drawColoredImage(ctx, texture, 0XFF0000, 0.4F, imageX, imageY, texScale, 0.0D);
                DrawUtil.drawCenteredLabel(ctx, Integer.toString(selectedSlots.size()), posX, posY, null, 0.0F, 0xFFFFFF, 0.8F, 2.0D, false
                );
                poseStack.method_22909();
            } else { // ghost for just the single hovered element
                int slotWidth = draggingSlot.name.method_25368() + draggingSlot.icon.method_25368() + 20;
                DrawUtil.drawRectangle(ctx, mouseX, mouseY, slotWidth, itemHeight, ManagerSlot.backgroundHover.intValue(),
                        0.4F);
                draggingSlot.outline(poseStack, mouseX, mouseY - 1, slotWidth, itemHeight + 1,
                        draggingSlot.getWaypoint().getRenderColor(), alpha * 2.0F);
                draggingSlot.renderGhost(poseStack, mouseX, mouseY, partialTick);
            }
        } catch (Throwable t) {
            // Errors are logged instead of thrown, so a failed ghost does not stop the rest of the
            // frame from rendering.
            Journeymap.getLogger().error("Error rendering waypoint drag ghost:", t);
        }
    }

    @Override
    public void renderBackground(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing any button ends the drag before the parent sees the event.
        this.draggingSlot = null;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Check if mouse is outside the bounds of the list first and ignore the click
        if (!this.method_25405(mouseX, mouseY)) {
            return false;
        }
        // Widgets inside the slot under the mouse get the click first; the parent's handling runs
        // only if none of them takes it.
        WaypointSlot clickedSlot = (WaypointSlot) this.method_25308(mouseX, mouseY);
        if (clickedSlot != null && clickSlotWidget(clickedSlot, mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private boolean clickSlotWidget(WaypointSlot slot, double mouseX, double mouseY, int button) {
        // An AtomicBoolean is used because the lambda cannot assign a local. Once one widget
        // accepts the click, the remaining widgets are still visited but are not sent the click.
        AtomicBoolean clicked = new AtomicBoolean(false);
        slot.getLayout().visitWidgets(widget -> {
            if (!clicked.get() && widget.method_25402(mouseX, mouseY, button)) {
                clicked.set(true);
            }
        });
        return clicked.get();
    }

    public List<WaypointSlot> getDraggingSlots() {
        WaypointSlot dragging = this.draggingSlot;
        if (dragging == null) {
            // Falls back to a fresh scan when draggingSlot is null, for example between a release
            // and the next render.
            dragging = this.getRootSlots().stream().filter(WaypointSlot::method_25397).findFirst().orElse(null);
        }
        // Returns every selected slot only when the dragged one is selected and more than one slot
        // is selected. Otherwise it returns a one-element list, and null when nothing is being
        // dragged.
        if (dragging != null) {
            if (dragging.isSelected()) {
                List<WaypointSlot> selected = this.getRootSlots().stream().filter(WaypointSlot::isSelected)
                        .collect(Collectors.toList());
                if (selected.size() > 1) {
                    return selected;
                }
            }
            return Lists.newArrayList(dragging);
        }
        return null;
    }

    @Override
    public void visitSlots(Consumer<class_339> consumer) {
        this.getRootSlots().forEach(slot -> {
            // Null slots and slots without a layout are skipped.
            if (slot != null && slot.getLayout() != null) {
                slot.getLayout().visitWidgets(consumer);
            }
        });
    }

    @Override
    public void initSlots() {
        this.getRootSlots().forEach(WaypointSlot::init);
    }

    @Override
    public void repositionSlots() {
        this.getRootSlots().forEach(WaypointSlot::repositionElements);
    }

}
