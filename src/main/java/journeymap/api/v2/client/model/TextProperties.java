package journeymap.api.v2.client.model;

/**
 * How an overlay's label is placed: its offset in pixels from the overlay's centre.
 */
public class TextProperties {

    /**
     * Fixed at zero with no setters, so every label sits at the overlay's centre.
     */
    private final int offsetX = 0;
    private final int offsetY = 0;

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }
}
