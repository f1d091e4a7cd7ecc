package journeymap.client.render.backend;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_1044;
import net.minecraft.class_4587;

/**
 * One frame's drawing target: the pose stack and the primitives the draw utilities hand to the
 * game. The game's stand-in has no display, so the primitives are taken and draw nothing.
 */
public class RenderContext {

    /**
     * Held for one frame; a new context is made for each pose stack.
     */
    private final class_4587 poseStack;

    public RenderContext(class_4587 poseStack) {
        this.poseStack = poseStack;
    }

    public class_4587 poseStack() {
        return poseStack;
    }

    /**
     * Fills triangles, three points each, as [x, y] screen pixels; with a texture, uv holds each
     * point's texture coordinates.
     */
    public void fillTriangles(List<double[]> points, int rgb, float alpha, @Nullable class_1044 texture, @Nullable List<double[]> uv) {
    }

    /**
     * Draws a closed line through the points.
     */
    public void drawLineLoop(List<double[]> points, float width, int rgb, float alpha) {
    }

    /**
     * x and y are the top-left corner, and width and height the drawn size in screen pixels, as
     * DrawUtil passes them from the screen bounds.
     */
    public void drawTexture(class_1044 texture, double x, double y, double width, double height, boolean blur) {
    }

    /**
     * Draws text centred on x, y.
     */
    public void drawCenteredText(String text, double x, double y, double scale, double rotation) {
    }
}
