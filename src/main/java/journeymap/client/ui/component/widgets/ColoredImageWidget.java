package journeymap.client.ui.component.widgets;

import journeymap.client.ui.component.layouts.LayoutElement;

import net.minecraft.class_1043;
import net.minecraft.class_2585;
import net.minecraft.class_339;

/**
 * A texture shown tinted with a colour, such as a colour swatch. It takes no clicks.
 */
public class ColoredImageWidget extends class_339 implements LayoutElement {

    private final class_1043 texture;
    /**
     * The tint, RGB; -1 shows the texture as it is.
     */
    private int color;

    /**
     * Private: built only through texture(...).
     */
    private ColoredImageWidget(int width, int height, class_1043 texture, int color) {
        super(0, 0, width, height, new class_2585(""));
        this.texture = texture;
        this.color = color;
        this.field_22763 = false;
    }

    /**
     * A width x height widget showing the texture (texWidth x texHeight) tinted with the colour.
     * The texture size and the last flag only shape the drawing, and nothing is drawn in this
     * build, so they are not kept.
     */
    public static ColoredImageWidget texture(int width, int height, class_1043 texture, int texWidth, int texHeight,
                                             int color, boolean drawFlag) {
        // texWidth, texHeight and drawFlag are not passed on.
        return new ColoredImageWidget(width, height, texture, color);
    }

    /**
     * Changes the tint in place, so a swatch can follow a picked colour without being rebuilt.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
