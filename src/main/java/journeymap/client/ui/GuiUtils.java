/*
 * Draws popup panels and one-pixel frames by turning the pose stack into a render context and
 * filling rectangles with DrawUtil.
 */
package journeymap.client.ui;

import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.draw.DrawUtil;

import net.minecraft.class_4587;

/**
 * Shared screen drawing.
 */
public final class GuiUtils {

    /**
     * RGB only; the opacity is passed separately as PANEL_ALPHA, so the panel is nearly opaque.
     */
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

    /**
     * Draws a one-pixel frame inside the rectangle.
     */
    public static void drawOutline(class_4587 poseStack, int x, int y, int width, int height, int rgb, float alpha) {
        // One context from the pose stack serves all four strips.
        RenderContext ctx = RenderBackends.get().context(poseStack);
        DrawUtil.drawRectangle(ctx, x, y, width, 1, rgb, alpha);
        // The bottom and right strips sit on the last row and column inside the rectangle, e.g. x
        // 5 and width 10 put the right strip at x 14.
        DrawUtil.drawRectangle(ctx, x, y + height - 1, width, 1, rgb, alpha);
        DrawUtil.drawRectangle(ctx, x, y, 1, height, rgb, alpha);
        DrawUtil.drawRectangle(ctx, x + width - 1, y, 1, height, rgb, alpha);
    }
}
