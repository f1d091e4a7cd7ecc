package journeymap.client.ui.component;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import journeymap.client.ui.option.SlotMetadata;

import net.minecraft.class_4587;

/**
 * A row of a scrolling list. The defaults describe a row without metadata, child rows or tooltip.
 */
public interface Slot {

    default Collection<? extends SlotMetadata> getMetadata() {
        return Collections.emptyList();
    }

    /**
     * No child rows, whatever the widths.
     */
    default List<? extends Slot> getChildSlots(int listWidth, int columnWidth) {
        return Collections.emptyList();
    }

    /**
     * Null: no metadata was pressed.
     */
    default SlotMetadata getLastPressed() {
        return null;
    }

    default SlotMetadata getCurrentTooltip() {
        return null;
    }

    /**
     * The tooltip for the point, or null.
     */
    default SlotMetadata getCurrentTooltip(int mouseX, int mouseY) {
        // Null: no tooltip, wherever the mouse is.
        return null;
    }

    default void setEnabled(boolean enabled) {
    }

    default int getColumnWidth() {
        return 0;
    }

    default boolean contains(SlotMetadata metadata) {
        // A row without metadata contains none.
        return false;
    }

    /**
     * Renders the row; the list calls it for every visible row.
     */
    void method_25343(class_4587 poseStack, int index, int y, int x, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTicks);
}
