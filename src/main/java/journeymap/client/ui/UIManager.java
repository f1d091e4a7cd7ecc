package journeymap.client.ui;

import journeymap.client.ui.minimap.MiniMap;

/**
 * Holds the mod's screens and the minimap.
 */
public class UIManager {

    public static final UIManager INSTANCE = new UIManager();

    private final MiniMap miniMap = new MiniMap();

    private UIManager() {
    }

    public MiniMap getMiniMap() {
        return miniMap;
    }
}
