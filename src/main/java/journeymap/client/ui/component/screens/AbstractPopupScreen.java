/*
 * Draws a popup over a dimmed screen: a full-screen dark gradient, then a panel sized from the
 * vertical layout's bounds, then subclass content, then the tooltip of a hovered widget.
 * repositionElements arranges the layout and centres it in the screen, and the panel's position
 * comes from those layout bounds.
 */
package journeymap.client.ui.component.screens;

import java.util.List;

import journeymap.api.v2.client.ui.component.LayeredScreen;
import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.ui.GuiUtils;
import journeymap.client.ui.component.TooltipProvider;
import journeymap.client.ui.component.layouts.FrameLayout;
import journeymap.client.ui.component.layouts.LinearLayout;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

public abstract class AbstractPopupScreen extends LayeredScreen {
    protected static final int PANEL_PADDING = 18;
    protected static final int CONTENT_SPACING = 6;
    /**
     * Top and bottom colours of the dim gradient drawn across the whole screen.
     */
    private static final int DIM_TOP = 0xC0101010;
    private static final int DIM_BOTTOM = 0xD0101010;

    protected final LinearLayout layout = LinearLayout.vertical(CONTENT_SPACING);

    protected AbstractPopupScreen(class_2561 component) {
        super(component);
    }

    @Override
    protected void renderPopupScreen(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        super.renderPopupScreen(poseStack, mouseX, mouseY, partialTicks);

        renderPopupContent(poseStack, mouseX, mouseY, partialTicks);
        // Drawn after the popup content so the tooltip appears on top of it.
        renderWidgetTooltips(poseStack, mouseX, mouseY);
    }

    protected void renderPopupContent(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {

    }

    /**
     * Scans child widgets for a {@link TooltipProvider} that is being hovered
     * and renders its tooltip.
     */
    protected void renderWidgetTooltips(class_4587 poseStack, int mouseX, int mouseY) {
        List<class_5481> tooltip = null;
        // The first hovered provider in widget order with a non-empty tooltip wins. Hovered
        // providers returning null or an empty list are skipped, so they do not hide a later one.
        for (class_339 widget : field_22791) {
            if (widget instanceof TooltipProvider && widget.method_25367()) {
                List<class_5481> wrapped = ((TooltipProvider) widget).getWrappedTooltip();
                if (wrapped != null && !wrapped.isEmpty()) {
                    tooltip = wrapped;
                    break;
                }
            }
        }
        if (tooltip != null) {
            method_25417(poseStack, tooltip, mouseX, mouseY);
        }
    }

    public void renderPopupScreenBackground(class_4587 poseStack, int mouseX, int mouseY, float partialTick) {
        // The panel extends PANEL_PADDING beyond the layout on every side
        drawDimBackground(poseStack);
        // Example: a layout at (100, 50) sized 200x80 gives a panel at (82, 32) sized 236x116.
        drawPopupPanel(poseStack,
                layout.getX() - PANEL_PADDING,
                layout.getY() - PANEL_PADDING,
                layout.method_25368() + PANEL_PADDING * 2,
                layout.method_25364() + PANEL_PADDING * 2);
    }

    protected void drawPopupPanel(class_4587 poseStack, int x, int y, int width, int height) {
        GuiUtils.drawPopupPanel(poseStack, x, y, width, height);
    }

    protected void drawDimBackground(class_4587 poseStack) {
        // Sizes the display to the screen's width and height before the gradient fills that same
        // rectangle.
        DrawUtil.sizeDisplay(RenderBackends.get().context(poseStack), this.field_22789, this.field_22790);
        method_25296(poseStack, 0, 0, this.field_22789, this.field_22790, DIM_TOP, DIM_BOTTOM);
    }

    protected void repositionElements() {
        layout.arrangeElements();
        // Arranging first gives the layout its final size, which the centring step uses to compute
        // its position.
        FrameLayout.centerInRectangle(layout, 0, 0, this.field_22789, this.field_22790);
    }
}
