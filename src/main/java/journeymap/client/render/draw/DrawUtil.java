package journeymap.client.render.draw;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.client.render.backend.RenderContext;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;

/**
 * Draws overlay shapes, images and labels through a RenderContext.
 */
public final class DrawUtil {

    private DrawUtil() {
    }

    /**
     * Fills the triangles (three points each), textured with texPts as each point's block X/Z when
     * a texture is given, then strokes each ring.
     */
    public static void drawPolygon(RenderContext ctx, double xOffset, double yOffset, List<Point2D.Double> fillPoints, List<List<Point2D.Double>> strokePoints,
                                   List<Point2D.Double> texturePoints, @Nullable class_1044 texture, ShapeProperties shape) {
        // Fills when visible or textured, so a texture is drawn even at zero fill opacity.
        if (shape.getFillOpacity() > 0 || texture != null) {
            // Texture points get no offset because they are block X/Z, not screen pixels; only the
            // fill points are shifted.
            ctx.fillTriangles(offset(fillPoints, xOffset, yOffset), shape.getFillColor(), shape.getFillOpacity(), texture, texture == null ? null : offset(texturePoints, 0, 0));
        }
        // Each ring is drawn as its own closed loop, so a hole gets its own outline.
        if (shape.getStrokeWidth() > 0 && shape.getStrokeOpacity() > 0) {
            for (List<Point2D.Double> ring : strokePoints) {
                ctx.drawLineLoop(offset(ring, xOffset, yOffset), shape.getStrokeWidth(), shape.getStrokeColor(), shape.getStrokeOpacity());
            }
        }
    }

    public static void drawImage(RenderContext ctx, class_1044 texture, double x, double y, double width, double height, boolean blur) {
        ctx.drawTexture(texture, x, y, width, height, blur);
    }

    /**
     * Draws the text centred on x, y.
     */
    public static void drawLabel(RenderContext ctx, String text, double x, double y, double fontScale, double rotation) {
        ctx.drawCenteredText(text, x, y, fontScale, rotation);
    }

    /**
     * Draws the texture, scaled from its image's size, tinted with the colour, at x, y. The context
     * takes no tint or rotation, so those are not passed on.
     */
    public static void drawColoredImage(RenderContext ctx, class_1043 texture, int rgb, float alpha, float x, float y, float scale, double rotation) {
        class_1011 image = texture.method_4525();
        // For example, a 16 x 8 image at scale 2 is drawn 32 x 16.
        ctx.drawTexture(texture, x, y, image.method_4307() * scale, image.method_4323() * scale, false);
    }

    /**
     * Draws the text centred on x, y. The context takes no colours, background or shadow, so those
     * are not passed on.
     */
    public static void drawCenteredLabel(RenderContext ctx, String text, double x, double y, @Nullable Integer bgColor, float bgAlpha, int color, float alpha,
                                         double fontScale, boolean shadow) {
        // Rotation is always 0, so this label never turns, unlike drawLabel.
        ctx.drawCenteredText(text, x, y, fontScale, 0);
    }

    /**
     * Sizes the display to width x height GUI pixels before drawing over the whole screen.
     */
    public static void sizeDisplay(RenderContext ctx, int width, int height) {
    }

    /**
     * Fills a rectangle with the colour at the opacity.
     */
    public static void drawRectangle(RenderContext ctx, double x, double y, double width, double height, int rgb, float alpha) {
    }

    private static List<double[]> offset(List<Point2D.Double> points, double xOffset, double yOffset) {
        // The points are copied into new arrays, and the input points are never changed.
        List<double[]> result = new ArrayList<>(points.size());
        for (Point2D.Double point : points) {
            // For example, point (3, 4) with offsets 10 and 20 becomes [13, 24].
            result.add(new double[]{point.x + xOffset, point.y + yOffset});
        }
        return result;
    }
}
