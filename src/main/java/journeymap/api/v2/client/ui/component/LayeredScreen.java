package journeymap.api.v2.client.ui.component;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * A screen shown as a layer over the current one: the screen beneath stays as it is (it is neither
 * removed nor initialised again) and is drawn under this one, while input and ticks go to this
 * layer, the client's current screen. Closing the layer returns to the screen beneath.
 */
public class LayeredScreen extends class_437 {

    /**
     * Null when the layer is shown over no screen. Nothing is then drawn beneath.
     */
    private class_437 beneath;

    protected LayeredScreen(class_2561 title) {
        super(title);
    }

    /**
     * Shows this screen over the client's current screen.
     */
    public void display() {
        class_310 client = class_310.method_1551();
        // Read before the assignment below, so it holds the screen beneath and not this layer.
        beneath = client.field_1755;
        // Set directly rather than through method_1507, which would remove the screen beneath.
        client.field_1755 = this;
        // The direct assignment above does not set the screen up, so that is done here.
        method_25423(client, class_310.GUI_WIDTH, class_310.GUI_HEIGHT);
    }

    /**
     * Removes this layer and returns to the screen beneath; does nothing unless this layer is the
     * current screen, so a repeated pop does nothing.
     */
    public void popLayer() {
        class_310 client = class_310.method_1551();
        if (client.field_1755 == this) {
            // This layer is torn down before the screen beneath becomes current again. The screen
            // beneath is not initialised again.
            method_25432();
            client.field_1755 = beneath;
        }
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen beneath rather than leaving the client with no screen.
        popLayer();
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        renderPopupScreen(poseStack, mouseX, mouseY, partialTicks);
    }

    /**
     * Draws the screen beneath, this layer's background, then this layer's widgets.
     */
    protected void renderPopupScreen(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        if (beneath != null) {
            // The mouse is kept off the screen beneath: only the top layer is hovered.
            beneath.method_25394(poseStack, -1, -1, partialTicks);
        }
        // Drawn after the screen beneath and before the widgets, so it can dim or cover what lies
        // under.
        renderPopupScreenBackground(poseStack, mouseX, mouseY, partialTicks);
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
    }

    /**
     * Draws what lies between the screen beneath and this layer's widgets; nothing by default.
     */
    public void renderPopupScreenBackground(class_4587 poseStack, int mouseX, int mouseY, float partialTick) {
    }
}
