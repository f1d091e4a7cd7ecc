/*
 * Checks the geometry of DrawPolygonStep: triangulating polygons with holes, caching that
 * triangulation across isOnScreen calls until the step is disposed, culling polygons on the
 * minimap, and the winding of the stroke rings for each stroke position. signedArea applies the
 * shoelace sum to a ring. Its absolute value halved gives an area, and its sign gives the winding.
 * square(0, 10) sums to 200, for example, so its area is 100 and its winding is positive.
 */
package journeymap.client.render.draw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.util.List;

import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.common.Context;
import journeymap.client.render.map.Renderer;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

class DrawPolygonStepTest {

    /**
     * A fullscreen renderer used only so that isOnScreen prepares the step; no value from it is
     * asserted.
     */
    private static final Renderer FULLSCREEN = new Renderer(Context.UI.Fullscreen, 5, 5, 2, 100, 100);

    private static MapPolygon square(int min, int max) {
        // Listed counter-clockwise in block X/Z.
        return new MapPolygon(new class_2338(min, 0, min), new class_2338(max, 0, min), new class_2338(max, 0, max), new class_2338(min, 0, max));
    }

    private static PolygonOverlay overlay(ShapeProperties.StrokePosition position) {
        return new PolygonOverlay("test", class_1937.field_25179, new ShapeProperties().setStrokePosition(position), square(0, 10));
    }

    /** Twice the signed area; its sign gives the winding. */
    private static double signedArea(List<? extends Point2D> ring) {
        // For square(0, 10) the terms are 0, 100, 100 and 0, which gives 200.
        double sum = 0;
        for (int i = 0; i < ring.size(); i++) {
            Point2D a = ring.get(i);
            Point2D b = ring.get((i + 1) % ring.size());
            sum += a.getX() * b.getY() - b.getX() * a.getY();
        }
        return sum;
    }

    @Test
    void triangulationCutsOutHolesAndIsRecomputedOnRerenderUntilDisposed() {
        PolygonOverlay overlay = overlay(ShapeProperties.StrokePosition.CENTER);
        overlay.setHoles(List.of(square(3, 7)));
        double area = 0;
        // The outer square is 10×10 = 100, and the hole from 3 to 7 is 4×4 = 16, so the triangles
        // must cover 84.
        for (MapPolygon triangle : DrawPolygonStep.triangulate(overlay)) {
            List<class_2338> p = triangle.getPoints();
            area += Math.abs(signedArea(p.stream().map(b -> new Point2D.Double(b.method_10263(), b.method_10260())).toList())) / 2;
        }
        assertEquals(100 - 16, area, 1e-9);

        DrawPolygonStep step = new DrawPolygonStep(overlay);
        step.isOnScreen(0, 0, FULLSCREEN, 0);
        // 24 cached points are 8 triangles of 3 points for the square with a hole; once the hole
        // is dropped, the next isOnScreen recomputes 6 points, which is 2 triangles.
        assertEquals(24, step.getCachedTriangulationPointCountForTest());
        overlay.setHoles(null);
        step.isOnScreen(0, 0, FULLSCREEN, 0);
        assertEquals(6, step.getCachedTriangulationPointCountForTest());
        // After dispose, even a rerender flag does not rebuild the cache, so it stays empty.
        step.dispose();
        overlay.flagForRerender();
        step.isOnScreen(0, 0, FULLSCREEN, 0);
        assertEquals(0, step.getCachedTriangulationPointCountForTest());
    }

    @Test
    void minimapCullsPolygonsBeyondTheMargin() {
        // square(500, 600) still counts as overlapping these bounds but square(400, 487) does not,
        // so the check allows some margin around the bounds that the second square lies beyond.
        class_238 visible = new class_238(1000, 0, 1200, 200);
        assertTrue(DrawPolygonStep.overlapsMinimapBounds(square(500, 600).getPoints(), visible));
        assertFalse(DrawPolygonStep.overlapsMinimapBounds(square(400, 487).getPoints(), visible));

        DrawPolygonStep step = new DrawPolygonStep(overlay(ShapeProperties.StrokePosition.CENTER));
        // Two renderers with the same numbers: the minimap one culls the 0..10 square (doRender
        // false), while the fullscreen one still renders it.
        step.isOnScreen(0, 0, new Renderer(Context.UI.Minimap, 1100, 100, 1, 200, 200), 0);
        assertFalse(step.doRender);
        step.isOnScreen(0, 0, new Renderer(Context.UI.Fullscreen, 1100, 100, 1, 200, 200), 0);
        assertTrue(step.doRender);
    }

    @Test
    void insideOrOutsideStrokesGiveHolesTheOppositeWindingAndCentredOnesKeepTheInput() {
        // Both rings are listed counter-clockwise. CENTER keeps that, so both areas are positive.
        // Inside and outside strokes reverse one ring against the other, so the product of the two
        // areas is negative.
        for (ShapeProperties.StrokePosition position : ShapeProperties.StrokePosition.values()) {
            PolygonOverlay overlay = overlay(position);
            overlay.setHoles(List.of(square(3, 7)));
            DrawPolygonStep step = new DrawPolygonStep(overlay);
            step.isOnScreen(0, 0, FULLSCREEN, 0);
            double outer = signedArea(step.strokePoints.get(0));
            double hole = signedArea(step.strokePoints.get(1));
            if (position == ShapeProperties.StrokePosition.CENTER) {
                assertTrue(outer > 0 && hole > 0);
            } else {
                assertTrue(outer * hole < 0);
            }
        }
    }
}
