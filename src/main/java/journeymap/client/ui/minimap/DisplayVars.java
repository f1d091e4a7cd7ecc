/*
 * Holds the minimap's outline and its width and height in pixels, all fixed at construction;
 * MiniMap sizes its renderer and its screen offset from these two sizes.
 */
package journeymap.client.ui.minimap;

/**
 * The minimap's size and shape on screen.
 */
public class DisplayVars {

    public final int minimapWidth;
    public final int minimapHeight;
    private final Shape shape;

    public DisplayVars(Shape shape, int minimapWidth, int minimapHeight) {
        this.shape = shape;
        this.minimapWidth = minimapWidth;
        this.minimapHeight = minimapHeight;
    }

    public Shape getShape() {
        return shape;
    }
}
