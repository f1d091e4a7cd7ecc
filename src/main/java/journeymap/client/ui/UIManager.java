package journeymap.client.ui;

import journeymap.client.properties.ClientCategory;
import journeymap.client.ui.minimap.MiniMap;
import journeymap.client.ui.option.OptionsManager;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Holds the mod's screens and the minimap.
 */
public class UIManager {

    /**
     * One manager, created with its minimap when the class loads.
     */
    public static final UIManager INSTANCE = new UIManager();

    /**
     * The same minimap object for as long as the manager exists.
     */
    private final MiniMap miniMap = new MiniMap();

    private UIManager() {
    }

    public MiniMap getMiniMap() {
        return miniMap;
    }

    /**
     * Shows the screen.
     */
    public void open(class_437 screen) {
        class_310.method_1551().method_1507(screen);
    }

    /**
     * Opens the options of the categories; closing them returns to the given screen.
     */
    public void openOptionsManager(class_437 returnTo, ClientCategory... categories) {
        // The options screen keeps returnTo and goes back to it when closed.
        open(new OptionsManager(returnTo, categories));
    }
}
