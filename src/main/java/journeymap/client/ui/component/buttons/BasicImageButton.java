/*
 * Draws a button, then its image on top, tinted and scaled by Button.drawImage to fit a box that
 * defaults to the button's size and sits at an offset from its top-left corner. The setters return
 * this, so they can be chained after construction.
 */
package journeymap.client.ui.component.buttons;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4587;

/**
 * A button showing a tinted image at a size and offset inside it.
 */
public class BasicImageButton extends Button {

    private final class_2960 image;
    private final int tint;
    private int texWidth;
    private int texHeight;
    private int xOffset;
    private int yOffset;

    public BasicImageButton(int width, int height, class_2960 image, class_4241 onPress, class_2561 label) {
        this(width, height, image, 0xFFFFFF, onPress, label);
    }

    public BasicImageButton(int width, int height, class_2960 image, int tint, class_4241 onPress, class_2561 label) {
        super(width, height, label, onPress);
        this.image = image;
        this.tint = tint;
        // The image box starts at the button's size; e.g. a 20x20 button given setTexWidth(16) and
        // setTexHeight(16) fits its image into 16 by 16.
        this.texWidth = width;
        this.texHeight = height;
    }

    public BasicImageButton setTexWidth(int texWidth) {
        this.texWidth = texWidth;
        return this;
    }

    public BasicImageButton setTexHeight(int texHeight) {
        this.texHeight = texHeight;
        return this;
    }

    public BasicImageButton setXOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public BasicImageButton setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
        // Drawn after the button itself so the image sits on top; drawImage draws nothing while
        // the button is hidden.
        drawImage(poseStack, image, tint, field_22760 + xOffset, field_22761 + yOffset, texWidth, texHeight);
    }
}
