package journeymap.client.ui.waypointmanager;

import java.util.List;

import journeymap.client.ui.GuiUtils;
import journeymap.client.ui.component.Slot;
import journeymap.client.ui.component.layouts.Layout;
import journeymap.client.ui.option.SlotMetadata;

import net.minecraft.class_350;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/**
 * A row of the Waypoint Manager's panels, a group or a waypoint, with its widgets in a layout. A
 * drag starts the dragging state, which lasts until the release.
 */
public abstract class ManagerSlot extends class_350.class_351<ManagerSlot> implements Slot, Comparable<ManagerSlot> {

    /**
     * Row colours, RGB.
     */
    public static Integer backgroundHover = 0x404040;
    /**
     * Plain row colour, black.
     */
    protected static Integer background = 0x000000;

    protected boolean doubleclick;
    protected long lastClickTime;
    protected int lastClickButton;
    private boolean dragging;

    /**
     * Builds the widgets.
     */
    public abstract void init();

    /**
     * Places the widgets.
     */
    public abstract void repositionElements();

    public abstract Layout getLayout();

    public void outline(class_4587 poseStack, int x, int y, int width, int height, int rgb, float alpha) {
        GuiUtils.drawOutline(poseStack, x, y, width, height, rgb, alpha);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Any drag motion marks the row as dragged and is consumed.
        dragging = true;
        return true;
    }

    /**
     * Whether the row is being dragged.
     */
    public boolean method_25397() {
        return dragging;
    }

    /**
     * Ends the drag; handled when there was one.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // The flag is cleared before returning, so a release with no drag before it goes unhandled
        // and passes on.
        boolean dragged = dragging;
        dragging = false;
        return dragged;
    }

    /**
     * Tooltip lines for the panel.
     */
    public static class ToolTipMeta extends SlotMetadata<ManagerSlot> {

        public ToolTipMeta(List<class_5481> lines) {
            super(lines);
        }
    }
}
