package journeymap.client.ui.minimap;

/**
 * The minimap's outline.
 */
public enum Shape {
    /**
     * The shape MiniMap builds its display with.
     */
    Square,
    Circle
}
