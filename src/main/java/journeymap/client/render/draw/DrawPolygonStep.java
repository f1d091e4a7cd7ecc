/*
 * Draws a polygon overlay on the map, with its shape drawn in the Object pass and its label or
 * tooltip in the Text and Tooltip passes. updatePositions splits the outer area and holes into
 * triangles with earcut and caches the resulting vertex list. It then turns each vertex into
 * screen pixels for the fill and keeps the block X/Z values as texture coordinates, while each
 * ring is converted on its own into a stroke outline. A texture source is taken through one of
 * three setters, may then be published for the web map, and is resolved into a texture only when
 * the polygon is first drawn visible; clearing or disposing derived state drops it and closes any
 * leases. The triangulation cache pairs a volatile entry with a revision counter changed under the
 * object lock, so a result computed while an invalidation happened is not stored, and disposal
 * closes the cache for good.
 */
package journeymap.client.render.draw;

import earcut4j.Earcut;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.client.model.TextProperties;
import journeymap.api.v2.common.Context;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.map.Renderer;
import journeymap.client.texture.MaterializedOverlayImage;
import journeymap.client.texture.SharedOverlayImageLease;
import journeymap.client.texture.TextureAccess;
import journeymap.client.texture.TextureCache;
import journeymap.client.texture.WebMapTextureAdapterLease;
import journeymap.client.ui.UIManager;
import journeymap.client.ui.minimap.DisplayVars;
import journeymap.client.ui.minimap.Shape;
import journeymap.common.Journeymap;
import journeymap.common.helper.JMResourceLocation;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

public class DrawPolygonStep extends BaseOverlayDrawStep<PolygonOverlay> {

    /**
     * Extra block slack around the visible minimap bounds before a polygon is culled.
     */
    private static final double MINIMAP_CULL_MARGIN = 512;
    /**
     * Sentinel meaning the cache must be recomputed; it is only compared by identity, so its empty
     * list is never handed out as triangle points.
     */
    private static final TriangulationCacheEntry INVALID_TRIANGULATION = new TriangulationCacheEntry(Collections.emptyList());
    /**
     * Sentinel set on disposal; invalidateTriangulation leaves it in place and ensureTriangulation
     * then returns an empty list, so a disposed step never triangulates again.
     */
    private static final TriangulationCacheEntry CLOSED_TRIANGULATION = new TriangulationCacheEntry(Collections.emptyList());
    /**
     * Screen pixels of the triangle vertices in groups of three, rebuilt by updatePositions;
     * texturePoints holds the block X/Z of the same vertex at the same index.
     */
    protected List<Point2D.Double> fillPoints = new ArrayList<>();
    /**
     * One screen-space ring per polygon, the outer area first and then each hole in the overlay's
     * order.
     */
    protected List<List<Point2D.Double>> strokePoints = new ArrayList<>();
    protected List<Point2D.Double> texturePoints = new ArrayList<>();
    private SharedOverlayImageLease sharedImageLease;
    private MaterializedOverlayImage materializedImage;
    private WebMapTextureAdapterLease webMapTextureAdapterLease;
    private class_2960 textureResource;
    private class_2960 webMapTextureResource;
    private class_1044 texture;
    /**
     * Volatile so a value set by publishTextureSource is seen by getTextureResource on any thread.
     */
    private volatile class_2960 publishedTextureResource;
    /**
     * True once any setter has run, even when setBorrowedTextureSource got two nulls; it blocks
     * another adoption until clearDerivedState resets it.
     */
    private boolean textureSourceActive;
    private volatile TriangulationCacheEntry triangulation = INVALID_TRIANGULATION;
    /**
     * Bumped under the lock on each invalidation; ensureTriangulation compares it with the value
     * it captured to detect an invalidation that happened during its computation.
     */
    private volatile long triangulationRevision;
    /**
     * While set, rerender requests raised during isOnScreen only invalidate the triangulation and
     * do not mark the overlay surface dirty.
     */
    private boolean drawingGeometry;
    /**
     * Cleared when minimap culling rejects the polygon, which suppresses both geometry and text;
     * clearGeometryState sets it back to true.
     */
    boolean doRender = true;
    boolean onScreen;

    public DrawPolygonStep(PolygonOverlay polygonOverlay) {
        super(polygonOverlay);
    }

    @Override
    public void draw(RenderContext ctx, DrawStep.Pass pass, double xOffset, double yOffset, Renderer renderer, double fontScale, double rotation) {
        // Draw Polygon
        if (pass == DrawStep.Pass.Object) {
            drawGeometry(ctx, xOffset, yOffset, renderer, fontScale, rotation);
        }
        // Draw text or tooltip
        else if (pass == DrawStep.Pass.Text || pass == DrawStep.Pass.Tooltip) {
            drawTextLayer(ctx, pass, xOffset, yOffset, renderer, fontScale, rotation);
        }
    }

    public void drawGeometry(RenderContext ctx, double xOffset, double yOffset, Renderer renderer, double fontScale, double rotation) {
        // With no outer points nothing can be drawn, so stale pixels are dropped and a pending
        // rerender flag is consumed here so it is not reported again.
        if (overlay.getOuterArea().getPoints().isEmpty()) {
            clearGeometryState();
            if (overlay.getNeedsRerender()) {
                invalidateTriangulation();
            }
            overlay.clearFlagForRerender();
            return;
        }
        onScreen = false;
        drawingGeometry = true;
        try {
            // The finally block clears drawingGeometry even if this throws, so later rerender
            // requests are not left unable to mark the surface dirty.
            onScreen = isOnScreen(xOffset, yOffset, renderer, rotation);
        } finally {
            drawingGeometry = false;
        }
        if (onScreen && doRender) {
            // The texture may stay null when no source was adopted or resolution failed; the
            // polygon is then drawn without one.
            ensureTexture();
            DrawUtil.drawPolygon(ctx, xOffset, yOffset, fillPoints, strokePoints, texturePoints, texture, overlay.getShapeProperties());
        }
    }

    public void drawTextLayer(RenderContext ctx, DrawStep.Pass pass, double xOffset, double yOffset, Renderer renderer, double fontScale, double rotation) {
        // The text pass also notices a pending rerender and asks the renderer to redraw the
        // overlay surface.
        if (!isDisposed() && overlay.getNeedsRerender()) {
            renderer.markOverlaySurfaceDirty();
        }
        // Relies on onScreen and doRender from the most recent geometry pass, so text follows
        // whether the shape itself was drawn.
        if (onScreen && doRender && isTextInMinimap(renderer)) {
            super.drawText(ctx, pass, xOffset, yOffset, renderer, fontScale, rotation);
        }
    }

    @Override
    protected void onOverlayRerenderRequested(Renderer renderer) {
        invalidateTriangulation();
        if (!drawingGeometry) {
            renderer.markOverlaySurfaceDirty();
        }
    }

    /**
     * Synchronized so the sentinel swap and revision bump are seen together by the locked check in
     * ensureTriangulation.
     */
    private synchronized void invalidateTriangulation() {
        if (triangulation == CLOSED_TRIANGULATION) {
            return;
        }
        triangulation = INVALID_TRIANGULATION;
        triangulationRevision += 1;
    }

    @ApiStatus.Internal
    public void setNativeTextureSource(SharedOverlayImageLease lease, MaterializedOverlayImage materialized) {
        // The step keeps both objects afterwards; clearDerivedState closes the lease, and the
        // texture is taken from the materialized image on first draw.
        Objects.requireNonNull(lease, "lease");
        Objects.requireNonNull(materialized, "materialized");
        validateCanAdoptTextureSource();
        this.sharedImageLease = lease;
        this.materializedImage = materialized;
        this.textureSourceActive = true;
    }

    @ApiStatus.Internal
    public void setBorrowedTextureSource(@Nullable class_2960 renderLocation, @Nullable class_2960 webMapLocation) {
        // A web map location alone is rejected, while two nulls are accepted and still count as an
        // adopted source.
        if (renderLocation == null && webMapLocation != null) {
            throw new IllegalArgumentException("Polygon webmap texture requires a render texture");
        }
        validateCanAdoptTextureSource();
        this.textureResource = renderLocation;
        this.webMapTextureResource = webMapLocation;
        this.textureSourceActive = true;
    }

    @ApiStatus.Internal
    public void setAdaptedTextureSource(class_2960 renderLocation, WebMapTextureAdapterLease adapterLease) {
        Objects.requireNonNull(renderLocation, "renderLocation");
        Objects.requireNonNull(adapterLease, "adapterLease");
        adapterLease.location();
        validateCanAdoptTextureSource();
        this.textureResource = renderLocation;
        this.webMapTextureAdapterLease = adapterLease;
        this.textureSourceActive = true;
    }

    @ApiStatus.Internal
    public void publishTextureSource() {
        if (!textureSourceActive) {
            throw new IllegalStateException("Polygon texture source was not adopted");
        }
        if (sharedImageLease != null) {
            sharedImageLease.publishForWebMap();
            publishedTextureResource = materializedImage.location();
        } else if (webMapTextureAdapterLease != null) {
            publishedTextureResource = webMapTextureAdapterLease.publishForWebMap();
        } else {
            publishedTextureResource = webMapTextureResource;
        }
    }

    /**
     * Replacing a source therefore needs invalidateDerivedState or disposal first, since any
     * leftover field counts as an existing source.
     */
    private void validateCanAdoptTextureSource() {
        if (isDisposed()) {
            throw new IllegalStateException("Cannot adopt a texture on a disposed polygon draw step");
        }
        if (textureSourceActive || sharedImageLease != null || materializedImage != null || webMapTextureAdapterLease != null
            || textureResource != null || webMapTextureResource != null || texture != null) {
            throw new IllegalStateException("Polygon texture source must be invalidated before replacement");
        }
    }

    @Nullable
    public class_2960 getTextureResource() {
        return publishedTextureResource;
    }

    @Override
    protected void invalidateDerivedState() {
        invalidateTriangulation();
        clearDerivedState();
    }

    @Override
    protected void disposeDerivedState() {
        closeTriangulation();
        clearDerivedState();
    }

    private synchronized void closeTriangulation() {
        if (triangulation != CLOSED_TRIANGULATION) {
            triangulation = CLOSED_TRIANGULATION;
        }
    }

    private void clearDerivedState() {
        // The leases are read into locals and the fields nulled before closing, so the step no
        // longer refers to them even if a close call throws.
        SharedOverlayImageLease localLease = sharedImageLease;
        WebMapTextureAdapterLease localAdapterLease = webMapTextureAdapterLease;
        this.sharedImageLease = null;
        this.webMapTextureAdapterLease = null;
        this.materializedImage = null;
        this.textureResource = null;
        this.webMapTextureResource = null;
        this.texture = null;
        this.publishedTextureResource = null;
        this.textureSourceActive = false;
        clearGeometryState();
        if (localLease != null) {
            localLease.close();
        }
        if (localAdapterLease != null) {
            localAdapterLease.close();
        }
    }

    private void clearGeometryState() {
        fillPoints.clear();
        strokePoints.clear();
        texturePoints.clear();
        // Bounds are zeroed with the point lists so the label position and culling do not use
        // pixels from an earlier layout.
        screenBounds.setRect(0, 0, 0, 0);
        onScreen = false;
        doRender = true;
    }

    /**
     * Order of preference: the already resolved texture, then the native image, then a lookup of
     * the render location.
     */
    protected void ensureTexture() {
        if (texture != null) {
            return;
        }
        if (materializedImage != null) {
            texture = materializedImage.texture();
            return;
        }
        if (textureResource == null) {
            return;
        }
        try {
            texture = resolveRenderTexture(textureResource);
        } catch (Exception e) {
            Journeymap.getLogger().error("Error getting PolygonOverlay texture: " + e, e);
        }
    }

    /**
     * Returns the texture registered at the location if it is a TextureAccess or class_1043;
     * otherwise reuses a texture under the "fake" namespace with the same path, or loads the image
     * and registers a new one there so later calls find it.
     */
    private static class_1044 resolveRenderTexture(class_2960 location) throws Exception {
        class_1060 manager = class_310.method_1551().method_1531();
        class_1044 registered = manager.method_4619(location);
        if (registered instanceof TextureAccess || registered instanceof class_1043) {
            return registered;
        }
        class_2960 fakeLocation = JMResourceLocation.fromNamespaceAndPath("fake", location.method_12832());
        class_1044 fake = manager.method_4619(fakeLocation);
        if (fake != null) {
            return fake;
        }
        try (class_1011 nativeImage = TextureCache.resolveImage(location)) {
            // The image is copied because the resolved one is closed when the try block ends,
            // while the new texture keeps using its copy.
            class_1011 clonedImage = new class_1011(nativeImage.method_4307(), nativeImage.method_4323(), false);
            clonedImage.method_4317(nativeImage);
            class_1043 dynamicTexture = new class_1043(clonedImage);
            manager.method_4616(fakeLocation, dynamicTexture);
            return dynamicTexture;
        }
    }

    /**
     * Other UIs always allow the label; in the minimap it must lie within the visible area centred
     * on the player's pixel.
     */
    private boolean isTextInMinimap(Renderer renderer) {
        if (renderer.getUIState().ui == Context.UI.Minimap) {
            class_310 mc = class_310.method_1551();
            DisplayVars dv = UIManager.INSTANCE.getMiniMap().getDisplayVars();
            Point2D centerPoint = renderer.getPixel(mc.field_1724.method_23317(), mc.field_1724.method_23321());
            // For example a 100 by 100 minimap centred at pixel (200, 150) gives a rectangle from
            // (150, 100) to (250, 200).
            Rectangle2D.Double centerRect = new Rectangle2D.Double(centerPoint.getX() - dv.minimapWidth / 2, centerPoint.getY() - dv.minimapHeight / 2, dv.minimapWidth, dv.minimapHeight);
            if (dv.getShape() == Shape.Circle) {
                // A circular minimap checks distance from the centre against half the width, e.g.
                // less than 50 for a width of 100.
                return centerPoint.distance(labelPosition) < dv.minimapWidth / 2;
            } else {
                return centerRect.contains(renderer.getWindowPosition(labelPosition));
            }
        }
        return true;
    }

    @Override
    protected void updatePositions(Renderer renderer, double rotation) {
        List<class_2338> outerPoints = overlay.getOuterArea().getPoints();
        if (outerPoints.isEmpty()) {
            return;
        }
        // In the minimap, polygons whose block extent lies far outside the visible block bounds
        // are skipped before the costly triangulation.
        if (Context.UI.Minimap == renderer.getUIState().ui) {
            class_238 visible = renderer.getUIState().blockBounds;
            if (visible != null && !overlapsMinimapBounds(outerPoints, visible)) {
                doRender = false;
                return;
            }
        }
        doRender = true;

        // Cached triangle vertices; each group of three becomes one filled triangle.
        List<class_2338> points = ensureTriangulation();
        fillPoints.clear();
        texturePoints.clear();
        for (class_2338 pos : points) {
            Point2D.Double pixel = renderer.getBlockPixelInGridExact(pos);
            // The first pixel seeds a 1 by 1 rectangle that later pixels grow, e.g. (10, 20) then
            // (30, 5) give x 10 to 30 and y 5 to 21.
            if (fillPoints.isEmpty()) {
                screenBounds.setRect(pixel.x, pixel.y, 1, 1);
            } else {
                screenBounds.add(pixel);
            }

            fillPoints.add(pixel);
            texturePoints.add(new Point2D.Double(pos.method_10263(), pos.method_10260()));
        }

        // Winding is normalized only when the stroke is not centred, since an inside or outside
        // stroke depends on which side the ring runs.
        boolean needClockwise = overlay.getShapeProperties().getStrokePosition() != ShapeProperties.StrokePosition.CENTER;
        strokePoints.clear();
        strokePoints.add(toScreen(renderer, overlay.getOuterArea(), needClockwise, false));
        if (overlay.getHoles() != null) {
            for (MapPolygon hole : overlay.getHoles()) {
                strokePoints.add(toScreen(renderer, hole, needClockwise, true));
            }
        }

        TextProperties textProperties = overlay.getTextProperties();
        // The label sits at the centre of the fill bounds, shifted by the text offsets.
        labelPosition.setLocation(screenBounds.getCenterX() + textProperties.getOffsetX(), screenBounds.getCenterY() + textProperties.getOffsetY());
    }

    /**
     * Axis-aligned box overlap with the margin added on every side; for a visible X range of 0 to
     * 100, a polygon spanning X 600 to 700 passes because 600 is at most 612, while one starting
     * at 700 is culled.
     */
    static boolean overlapsMinimapBounds(List<class_2338> points, class_238 visible) {
        // An empty list leaves the minimums above the maximums, so the test returns false.
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        for (class_2338 point : points) {
            minX = Math.min(minX, point.method_10263());
            maxX = Math.max(maxX, point.method_10263());
            minZ = Math.min(minZ, point.method_10260());
            maxZ = Math.max(maxZ, point.method_10260());
        }
        return maxX >= visible.field_1323 - MINIMAP_CULL_MARGIN
            && minX <= visible.field_1320 + MINIMAP_CULL_MARGIN
            && maxZ >= visible.field_1321 - MINIMAP_CULL_MARGIN
            && minZ <= visible.field_1324 + MINIMAP_CULL_MARGIN;
    }

    /**
     * Consecutive equal pixels and a closing point equal to the first are dropped, and the ring is
     * reversed to the winding that stroke positioning needs.
     */
    private static List<Point2D.Double> toScreen(@NotNull Renderer renderer, @NotNull MapPolygon polygon, boolean needClockwise, boolean hole) {
        List<Point2D.Double> points = new ArrayList<>();
        if (polygon.getPoints().isEmpty()) {
            return points;
        }
        int direction = 0;
        class_2338 prev = polygon.getPoints().get(polygon.getPoints().size() - 1);
        for (class_2338 pos : polygon.getPoints()) {
            Point2D.Double pixel = renderer.getBlockPixelInGridExact(pos);
            if (points.isEmpty() || !points.get(points.size() - 1).equals(pixel)) {
                points.add(pixel); // Don't duplicate points
            }
            if (needClockwise) {
                // Sums (x + prevX) * (z - prevZ) over each edge, with prev starting at the last
                // point; for (0,0), (1,0), (1,1), (0,1) the edge terms are 0, 0, 2 and 0, so
                // direction is 2.
                direction += (pos.method_10263() + prev.method_10263()) * (pos.method_10260() - prev.method_10260());
                prev = pos;
            }
        }
        if (points.size() > 1 && points.get(0).equals(points.get(points.size() - 1))) {
            points.remove(points.size() - 1);
        }
        // An outer ring is reversed when the sum is negative and a hole when it is not, so holes
        // always end up wound the other way from the outer ring.
        if (needClockwise && (direction < 0) != hole) {
            Collections.reverse(points);
        }
        return points;
    }

    /**
     * Flattens the outer area and then every hole into one x,z array, passes each hole's start
     * index to earcut, and turns each returned index triple into a three-point MapPolygon.
     */
    public static List<MapPolygon> triangulate(@NotNull PolygonOverlay overlay) {
        List<MapPolygon> holesList = Optional.ofNullable(overlay.getHoles()).orElse(new ArrayList<>());
        List<class_2338> blockPoints = Stream.concat(
            overlay.getOuterArea().getPoints().stream(),
            holesList.stream().flatMap(hole -> hole.getPoints().stream())
        ).collect(Collectors.toList());

        double[] points = new double[blockPoints.size() * 2];
        for (int index = 0; index < blockPoints.size(); index++) {
            points[index * 2] = blockPoints.get(index).method_10263();
            points[index * 2 + 1] = blockPoints.get(index).method_10260();
        }
        int[] holes = new int[holesList.size()];
        // Hole starts are running offsets past the outer points; an outer area of 4 points with
        // holes of 3 and 5 points gives indexes 4 and 7.
        int holeIndex = overlay.getOuterArea().getPoints().size();
        for (int index = 0; index < holesList.size(); index++) {
            holes[index] = holeIndex;
            holeIndex += holesList.get(index).getPoints().size();
        }

        IntArrayList triangles = new IntArrayList(Earcut.earcut(points, holes, 2));

        List<MapPolygon> trianglePolys = new ArrayList<>();
        for (int index = 0; index < triangles.size(); index += 3) {
            List<class_2338> trianglePoints = new ArrayList<>();
            // Reverse vertices to switch back to clockwise
            trianglePoints.add(blockPoints.get(triangles.getInt(index + 2)));
            trianglePoints.add(blockPoints.get(triangles.getInt(index + 1)));
            trianglePoints.add(blockPoints.get(triangles.getInt(index)));
            trianglePolys.add(new MapPolygon(trianglePoints));
        }
        return trianglePolys;
    }

    /**
     * Double-checked caching: the triangulation is computed without the lock, then the cache is
     * rechecked under it, since another thread may have stored a result or the cache may have been
     * invalidated or closed.
     */
    final List<class_2338> ensureTriangulation() {
        TriangulationCacheEntry current = triangulation;
        if (current == CLOSED_TRIANGULATION) {
            return Collections.emptyList();
        }
        if (current != INVALID_TRIANGULATION) {
            return current.points;
        }
        long capturedRevision = triangulationRevision;
        List<class_2338> computed = Objects.requireNonNull(
            computeTriangulatedPoints(),
            "computeTriangulatedPoints returned null"
        );
        synchronized (this) {
            current = triangulation;
            if (current == CLOSED_TRIANGULATION) {
                return Collections.emptyList();
            }
            if (current != INVALID_TRIANGULATION) {
                return current.points;
            }
            // A result computed while an invalidation happened is still returned to this caller
            // but not cached, so the next call recomputes it.
            if (triangulationRevision == capturedRevision) {
                triangulation = new TriangulationCacheEntry(computed);
            }
            return computed;
        }
    }

    /**
     * Flattens the triangles into one list whose size is three times the triangle count.
     */
    List<class_2338> computeTriangulatedPoints() {
        List<MapPolygon> triangles = triangulate(overlay);
        List<class_2338> points = new ArrayList<>(triangles.size() * 3);
        for (MapPolygon triangle : triangles) {
            points.addAll(triangle.getPoints());
        }
        return points;
    }

    @VisibleForTesting
    int getCachedTriangulationPointCountForTest() {
        // Both sentinels report zero, so tests can tell an empty cache from a stored entry only by
        // a non-zero count.
        TriangulationCacheEntry current = triangulation;
        return current == INVALID_TRIANGULATION || current == CLOSED_TRIANGULATION
            ? 0
            : current.points.size();
    }

    /**
     * A distinct wrapper lets the two sentinels differ by identity even though both hold empty
     * lists.
     */
    private static final class TriangulationCacheEntry {
        private final List<class_2338> points;

        private TriangulationCacheEntry(List<class_2338> points) {
            this.points = points;
        }
    }
}
