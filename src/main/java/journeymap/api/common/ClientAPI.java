/*
 * Turns plugin overlays into draw steps and keeps one installed step per overlay, filed under the
 * dimension the overlay had when it was installed. show runs apply inside a PreparedOverlayUpdate.
 * A marker whose captured state is equal, or differs only in its point, keeps its step. Otherwise
 * a new step is built, given its image source and swapped in, and the old step is disposed. Both
 * maps change only under the instance lock, while building, leasing and disposing run outside it.
 */
package journeymap.api.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.display.ImageOverlay;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.display.Overlay;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapImage;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.client.render.draw.DrawImageStep;
import journeymap.client.render.draw.DrawMarkerStep;
import journeymap.client.render.draw.DrawPolygonStep;
import journeymap.client.render.draw.OverlayDrawStep;
import journeymap.client.texture.SharedOverlayImageLease;
import journeymap.client.texture.SharedOverlayImageManager;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * The API given to client plugins. Every show and remove runs through a PreparedOverlayUpdate, and
 * the installed draw steps are kept by dimension for the maps to draw.
 */
public class ClientAPI implements IClientAPI {

    /**
     * Each overlay's installed record; every entry has a matching step in stepsByDimension under
     * the record's dimension, and both change together.
     */
    private final Map<Overlay, Installed> installed = new HashMap<>();
    /**
     * A null dimension is a valid HashMap key here, so a marker built without setDimension files
     * its step under null.
     */
    private final Map<class_5321<class_1937>, Map<Overlay, OverlayDrawStep>> stepsByDimension = new HashMap<>();

    public ClientAPI() {
    }

    /**
     * The steps to draw for the dimension, in the order their overlays were first shown.
     */
    public synchronized Collection<OverlayDrawStep> getDrawSteps(class_5321<class_1937> dimension) {
        // The values are copied so callers can iterate without the lock while show and remove
        // change the map; an unknown dimension gives an empty list.
        Map<Overlay, OverlayDrawStep> steps = stepsByDimension.get(dimension);
        return steps == null ? List.of() : new ArrayList<>(steps.values());
    }

    @Override
    public void show(Overlay overlay) throws Exception {
        PreparedOverlayUpdate update = new PreparedOverlayUpdate(overlay);
        Throwable failure = null;
        try {
            // A failure anywhere in apply, even while disposing the old step, is held rather than
            // thrown, so cleanup runs first.
            apply(update);
        } catch (Throwable applyFailure) {
            failure = applyFailure;
        }
        // Cleanup always runs: it disposes a candidate that was not installed and closes any
        // source that was not handed over.
        failure = OverlayMutationResult.addFailure(failure, update.cleanup());
        // The first failure is rethrown as it is, with cleanup's failure suppressed in it; a
        // Throwable that is neither Exception nor Error is wrapped, because show declares only
        // Exception.
        if (failure instanceof Exception exception) {
            throw exception;
        }
        if (failure instanceof Error error) {
            throw error;
        }
        if (failure != null) {
            throw new Exception(failure);
        }
    }

    private void apply(PreparedOverlayUpdate update) {
        Overlay overlay = update.getOverlay();
        // An equal marker state returns UNCHANGED, and one that differs only in its point moves
        // the step. Example: setPoint from (0,64,0) to (10,64,0), with the same dimension and
        // icon, gives MOVED with no new step or lease.
        if (overlay instanceof MarkerOverlay marker) {
            update.captureMarkerState(marker);
            MarkerOverlayState state = update.getMarkerState();
            synchronized (this) {
                Installed current = installed.get(overlay);
                // A first show, or a record without marker state, falls through to a full rebuild.
                if (current != null && state != null && current.markerState != null) {
                    if (state.equals(current.markerState)) {
                        update.setStatus(OverlayMutationResult.Status.UNCHANGED);
                        return;
                    }
                    // The cast below holds because createStep makes a DrawMarkerStep for every
                    // MarkerOverlay.
                    if (state.differsOnlyInPoint(current.markerState)) {
                        ((DrawMarkerStep) current.step).setPoint(update.getMarkerPoint());
                        current.markerState = state;
                        update.setStatus(OverlayMutationResult.Status.MOVED);
                        return;
                    }
                }
            }
        }

        OverlayDrawStep candidate = createStep(overlay);
        update.setCandidate(candidate);
        // The source is prepared, adopted by the candidate, then published from it, all before
        // install, so a failure here leaves the installed step and the maps untouched.
        prepareSource(update, overlay);
        update.adoptSourceInto(candidate);
        update.publishSourceFrom(candidate);

        // The overlay's dimension is read inside install, so a setDimension before show files the
        // new step under the new dimension.
        OverlayDrawStep previous = install(overlay, candidate, update.getMarkerState());
        // The installed candidate is no longer the update's to dispose, even if disposing the old
        // step below fails.
        update.releaseCandidateOwnership();
        update.setStatus(OverlayMutationResult.Status.REPLACED);
        // The old step is disposed after the swap and outside the lock, so the maps never hold a
        // disposed step.
        if (previous != null) {
            previous.dispose();
        }
    }

    private static OverlayDrawStep createStep(Overlay overlay) {
        if (overlay instanceof MarkerOverlay marker) {
            return new DrawMarkerStep(marker);
        }
        if (overlay instanceof ImageOverlay image) {
            return new DrawImageStep(image);
        }
        if (overlay instanceof PolygonOverlay polygon) {
            return new DrawPolygonStep(polygon);
        }
        throw new IllegalArgumentException("Unsupported overlay type: " + overlay.getDisplayType());
    }

    /**
     * A polygon's in-memory image becomes a shared, materialized texture; an image location is
     * borrowed. Markers and images take their icon's location, or a lease on its in-memory image.
     */
    private static void prepareSource(PreparedOverlayUpdate update, Overlay overlay) {
        if (overlay instanceof PolygonOverlay polygon) {
            ShapeProperties shape = polygon.getShapeProperties();
            if (shape.getImage() != null) {
                SharedOverlayImageLease lease = SharedOverlayImageManager.getInstance().acquire(shape.getImage());
                try {
                    // If materializing throws, the lease has not yet reached the update, so it is
                    // closed here.
                    update.preparePolygonNativeSource(lease, lease.materialize());
                } catch (Throwable failure) {
                    lease.close();
                    throw failure;
                }
            } else {
                update.preparePolygonBorrowedSource(shape.getImageLocation(), null);
            }
            return;
        }
        MapImage image = overlay instanceof MarkerOverlay marker ? marker.getIcon() : ((ImageOverlay) overlay).getImage();
        if (image != null && image.getImage() != null) {
            // An in-memory image wins over a location: it is leased, and no location is passed.
            update.prepareImageSource(null, SharedOverlayImageManager.getInstance().acquire(image.getImage()));
        } else {
            update.prepareImageSource(image == null ? null : image.getLocation(), null);
        }
    }

    /**
     * Puts the step in place of the overlay's old one, under the overlay's current dimension, and
     * returns the old one.
     */
    @Nullable
    private synchronized OverlayDrawStep install(Overlay overlay, OverlayDrawStep step, @Nullable MarkerOverlayState markerState) {
        Installed previous = installed.put(overlay, new Installed(overlay.getDimension(), step, markerState));
        if (previous != null) {
            // Removing before the put below moves a reinstalled step to the end of its dimension's
            // order and leaves nothing under an old dimension.
            stepsByDimension.get(previous.dimension).remove(overlay);
        }
        stepsByDimension.computeIfAbsent(overlay.getDimension(), dimension -> new LinkedHashMap<>()).put(overlay, step);
        return previous == null ? null : previous.step;
    }

    @Override
    public void remove(Overlay overlay) {
        OverlayDrawStep step;
        synchronized (this) {
            Installed current = installed.remove(overlay);
            if (current == null) {
                return;
            }
            stepsByDimension.get(current.dimension).remove(overlay);
            step = current.step;
        }
        step.dispose();
    }

    /**
     * Pairs a step with the dimension it was filed under and, for markers, the state it was built
     * from; only markerState changes, on a move.
     */
    private static final class Installed {
        @Nullable
        private final class_5321<class_1937> dimension;
        private final OverlayDrawStep step;
        @Nullable
        private MarkerOverlayState markerState;

        private Installed(@Nullable class_5321<class_1937> dimension, OverlayDrawStep step, @Nullable MarkerOverlayState markerState) {
            this.dimension = dimension;
            this.step = step;
            this.markerState = markerState;
        }
    }
}
