package journeymap.client.ui.component.layouts;

/**
 * Fixed empty space in a layout.
 */
public class SpacerElement implements LayoutElement {

    private final int width;
    private final int height;
    private int x;
    private int y;

    public SpacerElement(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int method_25368() {
        return width;
    }

    @Override
    public int method_25364() {
        return height;
    }
}
