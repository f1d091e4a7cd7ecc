/*
 * Keeps the marker's block position, which setPoint can change after creation. Each draw puts the
 * icon's anchor on the pixel at that block's centre and sets the label below the icon.
 */
package journeymap.client.render.draw;

import java.awt.geom.Point2D;

import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.model.MapImage;
import journeymap.client.render.map.Renderer;

import net.minecraft.class_2338;

/**
 * Draws a marker's icon with its anchor on the centre of the marker's block.
 */
public class DrawMarkerStep extends BaseImageDrawStep<MarkerOverlay> {

    /**
     * This is volatile, so a point set from another thread is seen by the next draw.
     */
    private volatile class_2338 point;

    public DrawMarkerStep(MarkerOverlay marker) {
        super(marker);
        this.point = marker.getPoint();
    }

    /**
     * Moves the icon to the block.
     */
    public void setPoint(class_2338 point) {
        this.point = point;
    }

    @Override
    MapImage image() {
        return overlay.getIcon();
    }

    @Override
    protected void updatePositions(Renderer renderer, double rotation) {
        MapImage icon = image();
        // Adding 0.5 takes the middle of the block.
        Point2D.Double pixel = renderer.getPixel(point.method_10263() + 0.5, point.method_10260() + 0.5);
        // With pixel (100, 50), anchor (8, 16) and a 16x16 icon, the bounds run from (92, 34) to
        // (108, 50).
        screenBounds.setRect(pixel.x - icon.getAnchorX(), pixel.y - icon.getAnchorY(), icon.getWidth(), icon.getHeight());
        // The label sits at the bottom edge of the icon, centred across it.
        labelPosition.setLocation(screenBounds.getCenterX() + overlay.getTextProperties().getOffsetX(), screenBounds.getMaxY() + overlay.getTextProperties().getOffsetY());
    }
}
