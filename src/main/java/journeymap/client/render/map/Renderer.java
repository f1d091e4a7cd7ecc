package journeymap.client.render.map;

import java.awt.geom.Point2D;
import java.util.Collection;

import javax.annotation.Nullable;

import journeymap.api.v2.common.Context;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.draw.DrawStep;

import net.minecraft.class_2338;
import net.minecraft.class_238;

/**
 * Maps block positions to pixels of a width by height map area centred on a block position, at a
 * zoom in pixels per block, and draws overlay steps there.
 */
public class Renderer {

    private final double centerX;
    private final double centerZ;
    private final double zoom;
    private final int width;
    private final int height;
    private final UIState uiState;
    private volatile boolean overlaySurfaceDirty;

    public Renderer(Context.UI ui, double centerX, double centerZ, double zoom, int width, int height) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
        // Half the map in blocks each way; a 200 px wide map at zoom 2 spans 50 blocks either side
        // of centre.
        double halfWidthBlocks = width / 2.0 / zoom;
        double halfHeightBlocks = height / 2.0 / zoom;
        // Bounds run X by Z, centred on the map centre, so they match what getPixel places inside
        // the map.
        this.uiState = new UIState(ui, new class_238(centerX - halfWidthBlocks, centerZ - halfHeightBlocks, centerX + halfWidthBlocks, centerZ + halfHeightBlocks));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public UIState getUIState() {
        return uiState;
    }

    /**
     * The map pixel of a world X/Z.
     */
    public Point2D.Double getPixel(double x, double z) {
        // The centre lands on the middle pixel. With centre X 100, zoom 2 and width 200, X 110
        // maps to (110 - 100) * 2 + 100 = 120.
        return new Point2D.Double((x - centerX) * zoom + width / 2.0, (z - centerZ) * zoom + height / 2.0);
    }

    /**
     * The map pixel of a block's corner, a new object each call.
     */
    public Point2D.Double getBlockPixelInGridExact(class_2338 pos) {
        // Integer block X and Z give the block's corner, not its centre.
        return getPixel(pos.method_10263(), pos.method_10260());
    }

    /**
     * Where a map pixel shows in the map's window. The map is drawn unrotated, so that is the
     * pixel itself.
     */
    public Point2D getWindowPosition(Point2D pixel) {
        return new Point2D.Double(pixel.getX(), pixel.getY());
    }

    /**
     * Asks for the overlays to be drawn anew.
     */
    public void markOverlaySurfaceDirty() {
        overlaySurfaceDirty = true;
    }

    /**
     * Draws the steps in the passes Object, Text and Tooltip, with the map's top left at the
     * offsets.
     */
    public void draw(RenderContext ctx, Collection<? extends DrawStep> steps, double xOffset, double yOffset, double fontScale, double rotation) {
        // Cleared before drawing, so a mark made while the steps draw stays set.
        overlaySurfaceDirty = false;
        // Passes are the outer loop, so every step finishes one pass before any step starts the
        // next, and text lies above all objects.
        for (DrawStep.Pass pass : DrawStep.Pass.values()) {
            for (DrawStep step : steps) {
                step.draw(ctx, pass, xOffset, yOffset, this, fontScale, rotation);
            }
        }
    }

    /**
     * The map's kind and the blocks it shows.
     */
    public static final class UIState {
        public final Context.UI ui;
        @Nullable
        public final class_238 blockBounds;

        public UIState(Context.UI ui, @Nullable class_238 blockBounds) {
            this.ui = ui;
            this.blockBounds = blockBounds;
        }
    }
}
