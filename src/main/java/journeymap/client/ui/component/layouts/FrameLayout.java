package journeymap.client.ui.component.layouts;

/**
 * Placement of an element in a frame.
 */
public final class FrameLayout {

    private FrameLayout() {
    }

    /**
     * Centres the element, already arranged, in the rectangle.
     */
    public static void centerInRectangle(LayoutElement element, int x, int y, int width, int height) {
        // Uses the element's current size, so arrange it before calling this.
        LayoutSettings.defaults().alignHorizontallyCenter().alignVerticallyMiddle().place(element, x, y, width, height);
    }
}
