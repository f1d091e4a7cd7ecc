package journeymap.client.render.draw;

import journeymap.client.render.backend.RenderContext;

/**
 * Drawing helpers. The game draws nothing here, so each call has nothing to hand on.
 */
public final class DrawUtil {

    private DrawUtil() {
    }

    /**
     * Sizes the display to width x height GUI pixels before drawing over the whole screen.
     */
    public static void sizeDisplay(RenderContext context, int width, int height) {
    }

    /**
     * Fills a rectangle with the colour at the opacity.
     */
    public static void drawRectangle(RenderContext context, double x, double y, double width, double height, int rgb, float alpha) {
    }
}
