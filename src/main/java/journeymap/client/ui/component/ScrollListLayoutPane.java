package journeymap.client.ui.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import journeymap.client.ui.option.SlotMetadata;
import journeymap.client.ui.waypointmanager.ManagerSlot;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_350;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/**
 * A scrolling list of slots, one a row of fixed height. A click inside goes only to the slot on its
 * row, so each row keeps its own clicks (a double click), and that slot takes the focus, so a
 * left-button drag goes to it; a release goes to every slot. The hovered slot's tooltip is kept for
 * the screen, which shows it once it has stayed hoverDelay ms.
 *
 * @param <T> the slots
 */
public abstract class ScrollListLayoutPane<T extends ManagerSlot> extends class_350<ManagerSlot> {

    public List<class_5481> lastTooltip;
    public long lastTooltipTime;
    public long hoverDelay = 500;
    /**
     * The opacity of row backgrounds.
     */
    protected float alpha = 0.4F;

    /**
     * The list stand-in needs no client, so it is not kept.
     */
    protected ScrollListLayoutPane(class_310 client, int left, int top, int width, int height, int itemSpace) {
        // Bottom is top plus height; itemSpace is each row's height.
        super(width, height, top, top + height, itemSpace);
        // Sets the left edge of the list.
        method_25333(left);
    }

    @SuppressWarnings("unchecked")
    public List<T> getRootSlots() {
        // Holds only while every entry is a T, as setSlots puts in.
        return (List<T>) (List<?>) method_25396();
    }

    /**
     * Replaces the slots and builds them (initSlots); their widgets are then new.
     */
    public void setSlots(Collection<? extends T> slots) {
        // Copied, so later changes to the caller's collection leave the list alone.
        method_25314(new ArrayList<>(slots));
        // Built after the swap, so the widgets belong to the new slots.
        initSlots();
    }

    /**
     * Visits the widgets of every slot.
     */
    public abstract void visitSlots(Consumer<class_339> consumer);

    /**
     * Builds every slot's widgets.
     */
    public abstract void initSlots();

    /**
     * Places every slot's widgets again.
     */
    public abstract void repositionSlots();

    /**
     * Draws behind the rows.
     */
    protected abstract void renderBackground(class_4587 poseStack, int mouseX, int mouseY, float partialTicks);

    /**
     * Highlights the selected row: a frame of outerColor around innerColor.
     */
    protected void renderSelection(class_4587 poseStack, int top, int width, int height, int outerColor, int innerColor) {
        int left = method_25342();
        method_25294(poseStack, left, top - 2, left + width, top + height + 2, outerColor);
        method_25294(poseStack, left + 1, top - 1, left + width - 1, top + height + 1, innerColor);
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        renderBackground(poseStack, mouseX, mouseY, partialTicks);
        // -1 when nothing is selected, and then no highlight is drawn.
        int selected = method_25396().indexOf(method_25334());
        if (selected >= 0) {
            // Four less than the row height, because the frame reaches 2 px above and below; a 24
            // px row gives a 20 px box in a 24 px frame.
            renderSelection(poseStack, method_25337(selected), method_25322(), field_22741 - 4, 0xFF808080, 0xFF000000);
        }
        // Rows draw after the background and highlight, so they lie on top.
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);

        ManagerSlot hovered = method_25308(mouseX, mouseY);
        SlotMetadata<?> tooltip = hovered == null ? null : hovered.getCurrentTooltip(mouseX, mouseY);
        List<class_5481> lines = tooltip == null ? null : tooltip.getTooltip();
        // The time resets only when the lines change, so hoverDelay counts from when this tooltip
        // first showed.
        if (!Objects.equals(lines, lastTooltip)) {
            lastTooltip = lines;
            lastTooltipTime = System.currentTimeMillis();
        }
    }

    /**
     * Which buttons count as clicks: the left one.
     */
    protected boolean isValidMouseClick(int button) {
        return button == 0;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Other buttons, and clicks outside the pane, are left to the rest of the screen.
        if (!isValidMouseClick(button) || !method_25405(mouseX, mouseY)) {
            return false;
        }
        ManagerSlot clicked = method_25308(mouseX, mouseY);
        // A slot that declines the click counts as no click: the focus stays where it was.
        if (clicked != null && !clicked.method_25402(mouseX, mouseY, button)) {
            clicked = null;
        }
        if (clicked != null) {
            method_25395(clicked);
            // Only a left-button click starts a drag.
            method_25398(button == 0);
        }
        return clicked != null;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // A release always ends a drag, handled or not.
        method_25398(false);
        boolean handled = false;
        // Iterates a copy, so a slot that changes the list while handling the release cannot break
        // the loop.
        for (ManagerSlot slot : List.copyOf(method_25396())) {
            // |= does not short-circuit, so every slot gets the release.
            handled |= slot.method_25406(mouseX, mouseY, button);
        }
        return handled;
    }
}
