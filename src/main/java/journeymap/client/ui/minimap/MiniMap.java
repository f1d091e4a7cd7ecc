package journeymap.client.ui.minimap;

import journeymap.api.common.ClientAPI;
import journeymap.api.v2.common.Context;
import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.map.Renderer;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;

/**
 * The HUD minimap: the overlays of the player's dimension around the player, in the screen's top
 * right corner.
 */
public class MiniMap {

    private static final double ZOOM = 1.0;

    private final DisplayVars displayVars = new DisplayVars(Shape.Square, 256, 256);

    public DisplayVars getDisplayVars() {
        return displayVars;
    }

    /** Draws the minimap on the HUD. */
    public void drawMap(class_4587 poseStack, ClientAPI clientApi) {
        // There is no player while no world is loaded; nothing is drawn then.
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }
        // Centred on the player's X and Z at zoom 1, in the 256 by 256 area.
        Renderer renderer = new Renderer(Context.UI.Minimap, player.method_23317(), player.method_23321(), ZOOM, displayVars.minimapWidth, displayVars.minimapHeight);
        // Placed at the top right: x is GUI_WIDTH minus the map width, e.g. a GUI width of 480
        // gives 224, and y is 0.
        renderer.draw(RenderBackends.get().context(poseStack), clientApi.getDrawSteps(player.field_6002.method_27983()),
                class_310.GUI_WIDTH - displayVars.minimapWidth, 0, 1, 0);
    }
}
