/*
 * A screen that draws the overlays of the player's current dimension at a fixed zoom, built around
 * the player's x and z, and lays out the buttons that add-ons supply. Each time method_25426 runs,
 * the button cursor goes back to the top left and the add-on button event fires with this screen,
 * so add-ons call addThemeButton back from inside it. Each call places its button below the last
 * one and starts a new column 150 pixels to the right when the next button would cross the
 * screen's bottom edge.
 */
package journeymap.client.ui.fullscreen;

import java.util.function.Consumer;

import journeymap.api.common.ClientAPI;
import journeymap.api.v2.client.event.FullscreenDisplayEvent;
import journeymap.api.v2.client.fullscreen.IThemeButton;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;
import journeymap.api.v2.common.Context;
import journeymap.api.v2.common.event.FullscreenEventRegistry;
import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.map.Renderer;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_746;

/**
 * The Fullscreen map: the overlays of the player's dimension around the player, with the add-on
 * buttons in columns from its top left.
 */
public class Fullscreen extends class_437 implements ThemeButtonDisplay {

    private static final double ZOOM = 1.0;
    private static final int BUTTON_HEIGHT = 16;
    private static final int BUTTON_GAP = 2;
    private static final int COLUMN_WIDTH = 150;

    private final ClientAPI clientApi;
    private int nextButtonX;
    private int nextButtonY;

    public Fullscreen(ClientAPI clientApi) {
        super(new class_2588("jm.fullscreen.title"));
        this.clientApi = clientApi;
    }

    @Override
    protected void method_25426() {
        // The cursor must restart here, or buttons added on a later run would continue from where
        // the last run stopped.
        nextButtonX = BUTTON_GAP;
        nextButtonY = BUTTON_GAP;
        FullscreenEventRegistry.ADDON_BUTTON_DISPLAY_EVENT.fire(new FullscreenDisplayEvent.AddonButtonDisplayEvent(this));
    }

    @Override
    public void addThemeButton(String label, class_2960 icon, Consumer<IThemeButton> onPress) {
        // Example with a bound of 40: the first button sits at y 2 and ends at 18, the second at
        // 20 and ends at 36, and the third would end at 54, so it moves to x 152, y 2.
        if (nextButtonY + BUTTON_HEIGHT > field_22790) {
            nextButtonX += COLUMN_WIDTH;
            nextButtonY = BUTTON_GAP;
        }
        // The width is the label's text width plus 8 pixels of padding.
        int width = field_22793.method_1727(label) + 8;
        method_25411(new ThemeButton(nextButtonX, nextButtonY, width, label, onPress));
        nextButtonY += BUTTON_HEIGHT + BUTTON_GAP;
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        class_746 player = field_22787.field_1724;
        if (player != null) {
            // A new Renderer is built every frame from the player's current position and the
            // screen's size.
            Renderer renderer = new Renderer(Context.UI.Fullscreen, player.method_23317(), player.method_23321(), ZOOM, field_22789, field_22790);
            // The map is drawn before the superclass call, so the buttons appear on top of it.
            renderer.draw(RenderBackends.get().context(poseStack), clientApi.getDrawSteps(player.field_6002.method_27983()), 0, 0, 1, 0);
        }
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
    }

    /**
     * An add-on button: pressing it runs the add-on's action with the button.
     */
    private static class ThemeButton extends class_4185 implements IThemeButton {

        ThemeButton(int x, int y, int width, String label, Consumer<IThemeButton> onPress) {
            // The press callback receives this button, so the cast hands the add-on its own
            // IThemeButton.
            super(x, y, width, BUTTON_HEIGHT, new class_2585(label), button -> onPress.accept((ThemeButton) button));
        }
    }
}
