package journeymap.client.ui.component.screens;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.ui.GuiUtils;
import journeymap.client.ui.UIManager;
import journeymap.client.ui.component.layouts.FrameLayout;
import journeymap.client.ui.component.layouts.LinearLayout;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * A full screen of the mod: a title, a content column below it and a footer row at the bottom,
 * whose widgets are registered and laid out after the subclass's init, and the screens to return
 * to when it closes.
 */
public class JmUI extends class_437 {

    private static final int CONTENT_TOP = 30;
    private static final int FOOTER_HEIGHT = 30;
    protected static final int FRAME_COLOR = 0xC0C0C0;

    private final boolean drawTitle;
    protected LinearLayout footerLayout;
    protected LinearLayout contentLayout;
    /**
     * The screens to return to, the next one first.
     */
    protected final Deque<class_437> returnDisplayStack = new ArrayDeque<>();

    protected JmUI(String title, boolean drawTitle, class_437 returnTo) {
        super(new class_2585(title));
        this.drawTitle = drawTitle;
        if (returnTo != null) {
            // A null returnTo leaves the stack empty; ArrayDeque refuses null elements.
            returnDisplayStack.push(returnTo);
        }
    }

    /**
     * Starts empty layouts; subclasses add to them.
     */
    @Override
    protected void method_25426() {
        // Fresh layouts on every init, so a rebuild does not keep the previous widgets.
        footerLayout = LinearLayout.horizontal(4);
        contentLayout = LinearLayout.vertical(4);
    }

    /**
     * Runs init, then registers the layouts' widgets ahead of the other children, so that an open
     * drop-down gets clicks before the panels beneath it, and lays everything out.
     */
    @Override
    public void method_25423(class_310 client, int width, int height) {
        super.method_25423(client, width, height);
        List<class_339> widgets = new ArrayList<>();
        contentLayout.visitWidgets(widgets::add);
        footerLayout.visitWidgets(widgets::add);
        // Both lists get the same widgets at the front, content before footer, each in the order
        // it was added.
        field_22791.addAll(0, widgets);
        field_22786.addAll(0, widgets);
        repositionElements();
    }

    /**
     * Clears the screen, runs init again and lays it out.
     */
    protected void rebuildWidgets() {
        // Rebuilds at the current size.
        method_25423(field_22787, field_22789, field_22790);
    }

    /**
     * Centres the content column under the title and the footer in the bottom band.
     */
    protected void repositionElements() {
        contentLayout.arrangeElements();
        // Arranged before positioning, since centring needs the width. Content 200 wide on a
        // screen 427 wide sits at x = 113, from (427 - 200) / 2.
        contentLayout.setPosition((field_22789 - contentLayout.method_25368()) / 2, CONTENT_TOP);
        footerLayout.arrangeElements();
        // The footer is centred in the bottom 30 pixels across the full width, after it is
        // arranged.
        FrameLayout.centerInRectangle(footerLayout, 0, field_22790 - FOOTER_HEIGHT, field_22789, FOOTER_HEIGHT);
    }

    /**
     * Returns to the next screen of the stack, or closes.
     */
    protected void closeAndReturn() {
        // poll gives null on an empty stack, which falls through to a plain close.
        class_437 next = returnDisplayStack.poll();
        if (next != null) {
            UIManager.INSTANCE.open(next);
        } else {
            method_25419();
        }
    }

    protected void outline(class_4587 poseStack, int x, int y, int width, int height) {
        GuiUtils.drawOutline(poseStack, x, y, width, height, FRAME_COLOR, 0.8F);
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        // The title is drawn after the inherited drawing, so it lies on top.
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
        if (drawTitle) {
            // Centred in the band above the content, at y = 15.
            DrawUtil.drawLabel(RenderBackends.get().context(poseStack), field_22785.getString(), field_22789 / 2.0, CONTENT_TOP / 2.0, 1, 0);
        }
    }
}
