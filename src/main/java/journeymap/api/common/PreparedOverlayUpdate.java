/*
 * Collects what one overlay update needs before it is applied: a candidate draw step, one texture
 * source, and a snapshot of marker state. One prepare method records the source, and
 * adoptSourceInto later hands it to a draw step of the kind matching the overlay, clearing each
 * field it passed on so the step holds those leases from then on. Anything not handed off is
 * released by cleanup: the candidate, unless releaseCandidateOwnership ran first, and any shared
 * or adapter lease. The lease closes and the candidate dispose each run even if an earlier one
 * fails.
 */
package journeymap.api.common;

import javax.annotation.Nullable;

import journeymap.api.v2.client.display.ImageOverlay;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.display.Overlay;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.client.render.draw.DrawImageStep;
import journeymap.client.render.draw.DrawMarkerStep;
import journeymap.client.render.draw.DrawPolygonStep;
import journeymap.client.render.draw.OverlayDrawStep;
import journeymap.client.texture.MaterializedOverlayImage;
import journeymap.client.texture.SharedOverlayImageLease;
import journeymap.client.texture.WebMapTextureAdapterLease;

import net.minecraft.class_2338;
import net.minecraft.class_2960;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class PreparedOverlayUpdate extends OverlayMutationResult {
    private final Overlay overlay;
    @Nullable
    private OverlayDrawStep candidate;
    @Nullable
    private SharedOverlayImageLease sharedImageLease;
    @Nullable
    private MaterializedOverlayImage polygonMaterializedImage;
    @Nullable
    private WebMapTextureAdapterLease webMapTextureAdapterLease;
    @Nullable
    private class_2960 textureResource;
    @Nullable
    private class_2960 webMapTextureResource;
    @Nullable
    private class_2960 sourceLocation;
    @Nullable
    private MarkerOverlayState markerState;
    @Nullable
    private class_2338 markerPoint;
    /**
     * True from a successful prepare call until adoptSourceInto or cleanup. It blocks a second
     * prepare and an adopt with nothing prepared.
     */
    private boolean sourcePrepared;

    PreparedOverlayUpdate(Overlay overlay) {
        super(Status.EMPTY);
        this.overlay = overlay;
    }

    Overlay getOverlay() {
        return this.overlay;
    }

    /**
     * Any throwable from the capture or from getPoint leaves both fields null. A point is kept
     * only when a state was captured, so the two are either both set or both null.
     */
    void captureMarkerState(MarkerOverlay marker) {
        try {
            this.markerState = MarkerOverlayState.capture(marker);
            this.markerPoint = this.markerState == null ? null : marker.getPoint();
        } catch (Throwable ignored) {
            this.markerState = null;
            this.markerPoint = null;
        }
    }

    @Nullable
    MarkerOverlayState getMarkerState() {
        return this.markerState;
    }

    @Nullable
    class_2338 getMarkerPoint() {
        return this.markerPoint;
    }

    void setCandidate(OverlayDrawStep candidate) {
        this.candidate = candidate;
    }

    @Nullable
    OverlayDrawStep getCandidate() {
        return this.candidate;
    }

    void prepareImageSource(@Nullable class_2960 location, @Nullable SharedOverlayImageLease lease) {
        this.ensureSourceNotPrepared();
        // This parses as (location == null) == (lease == null), which is true when both are null
        // or both are set. Exactly one must be given: a location with a null lease gives false ==
        // true, so the call passes.
        if (location == null == (lease == null)) {
            throw new IllegalArgumentException("Overlay image source must be borrowed or shared");
        }
        this.sourceLocation = location;
        this.sharedImageLease = lease;
        this.sourcePrepared = true;
    }

    void preparePolygonNativeSource(SharedOverlayImageLease lease, MaterializedOverlayImage materializedImage) {
        this.ensureSourceNotPrepared();
        if (lease == null || materializedImage == null) {
            throw new IllegalArgumentException("Polygon native texture requires a lease and materialization");
        }
        this.sharedImageLease = lease;
        this.polygonMaterializedImage = materializedImage;
        this.sourcePrepared = true;
    }

    /**
     * Both arguments null is accepted and later yields a borrowed source with no textures.
     */
    void preparePolygonBorrowedSource(@Nullable class_2960 location, @Nullable class_2960 webMapLocation) {
        this.ensureSourceNotPrepared();
        // A webmap texture is only accepted alongside a render texture.
        if (location == null && webMapLocation != null) {
            throw new IllegalArgumentException("Polygon webmap texture requires a render texture");
        }
        this.textureResource = location;
        this.webMapTextureResource = webMapLocation;
        this.sourcePrepared = true;
    }

    void preparePolygonAdaptedSource(class_2960 renderLocation, WebMapTextureAdapterLease lease) {
        this.ensureSourceNotPrepared();
        if (renderLocation == null || lease == null) {
            throw new IllegalArgumentException("Adapted polygon texture requires a render texture and lease");
        }
        this.textureResource = renderLocation;
        this.webMapTextureAdapterLease = lease;
        this.sourcePrepared = true;
    }

    /**
     * Shared by all four prepare methods, so only one source can be recorded per prepare/adopt
     * cycle.
     */
    private void ensureSourceNotPrepared() {
        if (this.sourcePrepared) {
            throw new IllegalStateException("Overlay texture source was already prepared");
        }
    }

    void adoptSourceInto(OverlayDrawStep drawStep) {
        if (!this.sourcePrepared) {
            throw new IllegalStateException("Overlay texture source was not prepared");
        }
        // The casts rely on the caller passing a step that matches the overlay type. On a mismatch
        // the cast throws before any field is cleared, so sourcePrepared stays true and cleanup
        // still closes the lease.
        if (this.overlay instanceof MarkerOverlay) {
            ((DrawMarkerStep) drawStep).setTextureSource(this.sourceLocation, this.sharedImageLease);
            // Clearing the field transfers the lease to the step, so cleanup will not close a
            // lease the step now holds.
            this.sharedImageLease = null;
        } else if (this.overlay instanceof ImageOverlay) {
            ((DrawImageStep) drawStep).setTextureSource(this.sourceLocation, this.sharedImageLease);
            this.sharedImageLease = null;
        } else if (this.overlay instanceof PolygonOverlay) {
            DrawPolygonStep polygonStep = (DrawPolygonStep) drawStep;
            // The branch is chosen by which field a prepare call set: a materialized image means a
            // native source, an adapter lease means an adapted source, and anything else means a
            // borrowed source.
            if (this.polygonMaterializedImage != null) {
                polygonStep.setNativeTextureSource(this.sharedImageLease, this.polygonMaterializedImage);
                this.sharedImageLease = null;
                this.polygonMaterializedImage = null;
            } else if (this.webMapTextureAdapterLease != null) {
                polygonStep.setAdaptedTextureSource(this.textureResource, this.webMapTextureAdapterLease);
                this.textureResource = null;
                this.webMapTextureAdapterLease = null;
            } else {
                polygonStep.setBorrowedTextureSource(this.textureResource, this.webMapTextureResource);
                this.textureResource = null;
                this.webMapTextureResource = null;
            }
        } else {
            throw new IllegalArgumentException("Unsupported overlay type: " + this.overlay.getDisplayType());
        }
        // Resetting the flag lets a new prepare call record another source for a later adopt.
        this.sourcePrepared = false;
    }

    /**
     * Only polygon steps get this extra publish step; marker and image steps need nothing further
     * here.
     */
    void publishSourceFrom(OverlayDrawStep drawStep) {
        if (this.overlay instanceof PolygonOverlay) {
            ((DrawPolygonStep) drawStep).publishTextureSource();
        }
    }

    /**
     * Call once the candidate has been handed elsewhere, so cleanup no longer disposes it.
     */
    void releaseCandidateOwnership() {
        this.candidate = null;
    }

    @Override
    @Nullable
    public Throwable cleanup() {
        // Every field is copied to a local and cleared before any release runs, so the object is
        // empty even if a dispose or close throws. The superclass cleanup runs first.
        OverlayDrawStep localCandidate = this.candidate;
        SharedOverlayImageLease localLease = this.sharedImageLease;
        WebMapTextureAdapterLease localAdapterLease = this.webMapTextureAdapterLease;
        this.candidate = null;
        this.sharedImageLease = null;
        this.webMapTextureAdapterLease = null;
        this.polygonMaterializedImage = null;
        this.textureResource = null;
        this.webMapTextureResource = null;
        this.sourceLocation = null;
        this.markerState = null;
        this.markerPoint = null;
        this.sourcePrepared = false;
        Throwable cleanupFailure = super.cleanup();
        if (localCandidate != null) {
            // Each release sits in its own try, so one failure does not skip the rest. Each
            // failure is folded into the returned throwable through addFailure.
            try {
                localCandidate.dispose();
            } catch (Throwable failure) {
                cleanupFailure = addFailure(cleanupFailure, failure);
            }
        }
        if (localLease != null) {
            try {
                localLease.close();
            } catch (Throwable failure) {
                cleanupFailure = addFailure(cleanupFailure, failure);
            }
        }
        if (localAdapterLease != null) {
            try {
                localAdapterLease.close();
            } catch (Throwable failure) {
                cleanupFailure = addFailure(cleanupFailure, failure);
            }
        }
        return cleanupFailure;
    }
}
