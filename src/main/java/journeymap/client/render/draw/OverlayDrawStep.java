package journeymap.client.render.draw;

import journeymap.api.v2.client.display.Overlay;

/**
 * The draw step of one overlay.
 */
public interface OverlayDrawStep extends DrawStep {

    /**
     * The overlay whose step this is.
     */
    Overlay getOverlay();

    /**
     * Releases what the step holds; the step is not drawn again.
     */
    void dispose();
}
