package journeymap.client.ui.component.layouts;

/**
 * Empty space of a fixed size: a layout without children, so it has nothing to arrange.
 */
public class SpacerElement extends BaseLayout {

    public SpacerElement(int width, int height) {
        super(0, 0);
        setSize(width, height);
    }

    /**
     * Nothing to arrange; the size set in the constructor stays.
     */
    @Override
    public void arrangeElements() {
    }
}
