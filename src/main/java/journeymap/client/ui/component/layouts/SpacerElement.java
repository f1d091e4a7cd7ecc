package journeymap.client.ui.component.layouts;

/**
 * Fixed empty space in a layout: a layout of a fixed size with nothing in it.
 */
public class SpacerElement extends BaseLayout {

    public SpacerElement(int width, int height) {
        super(0, 0);
        setSize(width, height);
    }

    /**
     * Nothing to place: the size stays fixed.
     */
    @Override
    public void arrangeElements() {
    }
}
