package journeymap.client.ui.component.layouts;

/**
 * How an element sits in the space a layout gives it: left and top unless aligned otherwise.
 */
public class LayoutSettings {

    /**
     * 0 puts the element at the left or top and 0.5 centres it. Both start at 0.
     */
    private float xAlignment;
    private float yAlignment;

    /**
     * New settings: left, top.
     */
    public static LayoutSettings defaults() {
        return new LayoutSettings();
    }

    public LayoutSettings alignHorizontallyCenter() {
        xAlignment = 0.5f;
        return this;
    }

    public LayoutSettings alignVerticallyMiddle() {
        yAlignment = 0.5f;
        return this;
    }

    /**
     * Places the element in the cell at (x, y), width x height, by these settings.
     */
    void place(LayoutElement element, int x, int y, int width, int height) {
        // The free space times the alignment, truncated. An element 15 wide centred in 40 goes to
        // x + 12, since (40 - 15) * 0.5 = 12.5. An element larger than its cell gets a negative
        // offset and overhangs it.
        element.setPosition(x + (int) ((width - element.method_25368()) * xAlignment),
                y + (int) ((height - element.method_25364()) * yAlignment));
    }
}
