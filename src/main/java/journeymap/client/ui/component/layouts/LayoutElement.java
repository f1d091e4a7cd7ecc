package journeymap.client.ui.component.layouts;

/**
 * Something a layout places: a widget or a nested layout.
 */
public interface LayoutElement {

    int getX();

    int getY();

    /**
     * Layouts call this when they arrange and when their parent moves, so it must move the whole
     * element.
     */
    void setPosition(int x, int y);

    /**
     * Width.
     */
    int method_25368();

    /**
     * Height.
     */
    int method_25364();
}
