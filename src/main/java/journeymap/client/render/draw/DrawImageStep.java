/*
 * Places an image overlay between its two corner points, turning both into map pixels on each
 * draw. The label is centred on the bounds and then shifted by the text offsets.
 */
package journeymap.client.render.draw;

import java.awt.geom.Point2D;

import journeymap.api.v2.client.display.ImageOverlay;
import journeymap.api.v2.client.model.MapImage;
import journeymap.client.render.map.Renderer;

/**
 * Draws an image overlay stretched between its corners.
 */
public class DrawImageStep extends BaseImageDrawStep<ImageOverlay> {

    public DrawImageStep(ImageOverlay imageOverlay) {
        super(imageOverlay);
    }

    @Override
    MapImage image() {
        return overlay.getImage();
    }

    @Override
    protected void updatePositions(Renderer renderer, double rotation) {
        Point2D.Double northWest = renderer.getBlockPixelInGridExact(overlay.getNorthWestPoint());
        Point2D.Double southEast = renderer.getBlockPixelInGridExact(overlay.getSouthEastPoint());
        // The corners are put in order here, so the size never goes negative: (40, 10) and (10,
        // 30) give x 10, y 10, width 30 and height 20.
        screenBounds.setFrameFromDiagonal(northWest, southEast);
        labelPosition.setLocation(screenBounds.getCenterX() + overlay.getTextProperties().getOffsetX(), screenBounds.getCenterY() + overlay.getTextProperties().getOffsetY());
    }
}
