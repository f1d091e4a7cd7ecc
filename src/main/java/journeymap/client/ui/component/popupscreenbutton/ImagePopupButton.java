/*
 * Extends the popup button so that, besides opening its popup on each press and passing the
 * response on, it draws a sprite over its own rendering every frame. The sprite and tint are fixed
 * at construction, and the shorter constructor supplies tint 0xFFFFFF.
 */
package journeymap.client.ui.component.popupscreenbutton;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4587;

/**
 * A popup button shown as an image (a sprite), tinted.
 */
public class ImagePopupButton<T> extends PopupButton<T> {

    private final class_2960 sprite;
    private final int tint;

    public ImagePopupButton(int width, int height, class_2960 sprite, class_2561 label, Supplier<? extends PopupButtonScreen<T>> popup,
                            Consumer<T> onResponse) {
        this(width, height, sprite, 0xFFFFFF, label, popup, onResponse);
    }

    public ImagePopupButton(int width, int height, class_2960 sprite, int tint, class_2561 label, Supplier<? extends PopupButtonScreen<T>> popup,
                            Consumer<T> onResponse) {
        super(width, height, label, popup, onResponse);
        this.sprite = sprite;
        this.tint = tint;
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
        // Drawn after the button itself so the sprite lies on top, filling the widget's current
        // position and size.
        drawImage(poseStack, sprite, tint, field_22760, field_22761, field_22758, field_22759);
    }
}
