/*
 * Draws a search field as a coloured rectangle with the game's text field painted over it.
 */
package journeymap.client.ui.component;

import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.draw.DrawUtil;

import net.minecraft.class_327;
import net.minecraft.class_4587;

/**
 * The search field: a text field over a fill of its own colour.
 */
public class SearchTextBox extends TextBox {

    /**
     * Until setFillColor is called, the fill is colour 0 with alpha 0.
     */
    private int fillColor;
    private float fillAlpha;

    public SearchTextBox(String text, class_327 font, int width, int height) {
        super(text, font, width, height);
    }

    public void setFillColor(int rgb, float alpha) {
        this.fillColor = rgb;
        this.fillAlpha = alpha;
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        // The fill covers the widget's own bounds and is drawn first, so the field's border and
        // text land on top of it.
        DrawUtil.drawRectangle(RenderBackends.get().context(poseStack), field_22760, field_22761, field_22758, field_22759, fillColor, fillAlpha);
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
    }
}
