package journeymap.api.v2.client.model;

/**
 * How an overlay's label is placed: its offset in pixels from the overlay's centre.
 */
public class TextProperties {

    private int offsetX;
    private int offsetY;

    public int getOffsetX() {
        return this.offsetX;
    }

    public TextProperties setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public TextProperties setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
