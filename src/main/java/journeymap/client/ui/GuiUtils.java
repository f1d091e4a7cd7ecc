package journeymap.client.ui;

import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.draw.DrawUtil;

import net.minecraft.class_4587;

/**
 * Shared screen drawing.
 */
public final class GuiUtils {

    private static final int PANEL_COLOR = 0x202020;
    private static final float PANEL_ALPHA = 0.95f;

    private GuiUtils() {
    }

    /**
     * Draws the background panel of a popup.
     */
    public static void drawPopupPanel(class_4587 poseStack, int x, int y, int width, int height) {
        DrawUtil.drawRectangle(RenderBackends.get().context(poseStack), x, y, width, height, PANEL_COLOR, PANEL_ALPHA);
    }
}
