package journeymap.client.ui.component.buttons;

import java.util.ArrayList;
import java.util.List;

import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.texture.TextureCache;
import journeymap.client.ui.component.TooltipProvider;
import journeymap.client.ui.component.layouts.LayoutElement;

import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/**
 * A text button with an optional tooltip.
 */
public class Button extends class_4185 implements LayoutElement, TooltipProvider {

    private static final int LABEL_PADDING = 5;
    private static final int DEFAULT_HEIGHT = 20;
    private static final int TOOLTIP_WIDTH = 200;
    private static final int FLAT_COLOR = 0x404040;

    private List<class_5481> tooltip;
    /**
     * Whether the button has the game's own look rather than the mod's flat one.
     */
    private boolean defaultStyle = true;

    /**
     * A width of 0 fits the label with some padding; a height of 0 gives the usual 20.
     */
    public Button(int width, int height, class_2561 label, class_4241 onPress) {
        // A 40 px label with width 0 gives a 50 px button; height 0 gives 20.
        super(0, 0, width == 0 ? class_310.method_1551().field_1772.method_27525(label) + 2 * LABEL_PADDING : width,
                height == 0 ? DEFAULT_HEIGHT : height, label, onPress);
    }

    /**
     * Sets the tooltip; each string starts a new line and is wrapped.
     */
    public void setTooltip(String... lines) {
        // Replaces any earlier tooltip; with no strings it is empty.
        tooltip = new ArrayList<>();
        for (String line : lines) {
            // Each string wraps at 200 px, and its lines are appended in order.
            tooltip.addAll(class_310.method_1551().field_1772.method_1728(new class_2585(line), TOOLTIP_WIDTH));
        }
    }

    @Override
    public List<class_5481> getWrappedTooltip() {
        // Null until setTooltip is called.
        return tooltip;
    }

    public void setHeight(int height) {
        this.field_22759 = height;
    }

    public void setDefaultStyle(boolean defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
        // The flat fill covers the game's button look: fully opaque when field_22762 is set, else
        // at 0.6.
        if (field_22764 && !defaultStyle) {
            DrawUtil.drawRectangle(RenderBackends.get().context(poseStack), field_22760, field_22761, field_22758, field_22759,
                    FLAT_COLOR, field_22762 ? 1F : 0.6F);
        }
    }

    /**
     * Draws the image tinted, scaled to fit width x height, at x, y; faded while inactive.
     */
    protected void drawImage(class_4587 poseStack, class_2960 image, int tint, int x, int y, int width, int height) {
        // Nothing is drawn unless field_22764 is set.
        if (!field_22764) {
            return;
        }
        class_1043 texture = TextureCache.getTexture(image);
        // The smaller ratio keeps the aspect and fits both sides; a 16x16 image in 20x10 gets
        // min(1.25, 0.625) = 0.625, so it is 10x10.
        float scale = Math.min((float) width / texture.method_4525().method_4307(), (float) height / texture.method_4525().method_4323());
        DrawUtil.drawColoredImage(RenderBackends.get().context(poseStack), texture, tint, field_22763 ? 1F : 0.4F, x, y, scale, 0);
    }
}
