package journeymap.client.render.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.atomic.AtomicBoolean;

import journeymap.api.v2.client.display.Overlay;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.map.Renderer;

/**
 * The common part of the overlay draw steps: the overlay's screen bounds and label position,
 * recomputed on each draw, and disposal.
 */
public abstract class BaseOverlayDrawStep<T extends Overlay> implements OverlayDrawStep {

    protected final T overlay;
    /**
     * The overlay's bounds in map pixels.
     */
    protected final Rectangle2D.Double screenBounds = new Rectangle2D.Double();
    /**
     * Where the label is centred, in map pixels.
     */
    protected final Point2D.Double labelPosition = new Point2D.Double();
    /**
     * Never reset, so a disposed step stays disposed.
     */
    private final AtomicBoolean disposed = new AtomicBoolean();

    protected BaseOverlayDrawStep(T overlay) {
        this.overlay = overlay;
    }

    @Override
    public T getOverlay() {
        return overlay;
    }

    public boolean isDisposed() {
        return disposed.get();
    }

    @Override
    public void dispose() {
        // compareAndSet lets only the first call through, even from two threads; later calls do
        // nothing.
        if (disposed.compareAndSet(false, true)) {
            disposeDerivedState();
        }
    }

    /**
     * Passes a pending rerender request on first, so that the positions are then computed from the
     * overlay's current shape, and tells whether the overlay's bounds meet the renderer's area.
     * The offsets move the bounds and the area alike.
     */
    public boolean isOnScreen(double xOffset, double yOffset, Renderer renderer, double rotation) {
        if (overlay.getNeedsRerender()) {
            onOverlayRerenderRequested(renderer);
            // Cleared after the hook runs, so a hook that throws leaves the request pending for
            // the next draw.
            overlay.clearFlagForRerender();
        }
        updatePositions(renderer, rotation);
        // For example, bounds (-10, 5, 20, 20) meet a 100 x 100 area, but bounds at x = 120 do
        // not. Bounds of zero width or height never intersect.
        return screenBounds.intersects(0, 0, renderer.getWidth(), renderer.getHeight());
    }

    /**
     * Draws the label in the Text pass and the tooltip in the Tooltip pass, at the label position.
     */
    public void drawText(RenderContext ctx, DrawStep.Pass pass, double xOffset, double yOffset, Renderer renderer, double fontScale, double rotation) {
        // The Object pass gives null, so nothing is drawn; a null label or title skips drawing as
        // well.
        String text = pass == DrawStep.Pass.Text ? overlay.getLabel() : pass == DrawStep.Pass.Tooltip ? overlay.getTitle() : null;
        if (text != null) {
            DrawUtil.drawLabel(ctx, text, labelPosition.x + xOffset, labelPosition.y + yOffset, fontScale, rotation);
        }
    }

    /**
     * Recomputes screenBounds and labelPosition for the renderer.
     */
    protected abstract void updatePositions(Renderer renderer, double rotation);

    /**
     * The overlay asked to be drawn anew.
     */
    protected void onOverlayRerenderRequested(Renderer renderer) {
        // By default this marks the renderer's overlay surface dirty; subclasses may do more.
        renderer.markOverlaySurfaceDirty();
    }

    /**
     * Drops what was derived from the overlay.
     */
    protected void invalidateDerivedState() {
    }

    /**
     * Releases what the step holds; called once, by dispose.
     */
    protected void disposeDerivedState() {
    }
}
