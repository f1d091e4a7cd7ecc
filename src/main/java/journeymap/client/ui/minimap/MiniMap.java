package journeymap.client.ui.minimap;

/**
 * The HUD minimap.
 */
public class MiniMap {

    private final DisplayVars displayVars = new DisplayVars(Shape.Square, 256, 256);

    public DisplayVars getDisplayVars() {
        return displayVars;
    }
}
