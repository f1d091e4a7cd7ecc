/*
 * Tests the contract of PreparedOverlayUpdate. Each prepare method refuses some argument
 * combinations, and only one source may be prepared before it is adopted into a draw step.
 * Adopting needs a prepared source and an overlay of a known type. Cleanup disposes the candidate
 * step, releases the prepared lease even when dispose throws, and returns the first failure
 * instead of throwing it. The last assertions check how OverlayMutationResult.addFailure combines
 * failures.
 */
package journeymap.api.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import journeymap.api.v2.client.display.Overlay;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.draw.DrawPolygonStep;
import journeymap.client.render.draw.OverlayDrawStep;
import journeymap.client.render.map.Renderer;
import journeymap.client.texture.MaterializedOverlayImage;
import journeymap.client.texture.SharedOverlayImageLease;
import journeymap.client.texture.SharedOverlayImageManager;

import net.minecraft.class_1011;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class PreparedOverlayUpdateTest {

    private static final class_2960 LOCATION = new class_2960("journeymap_test", "fill.png");
    /**
     * The overlay under update in most tests; an empty MapPolygon is enough because nothing is
     * drawn.
     */
    private final PolygonOverlay polygon = new PolygonOverlay("test", class_1937.field_25179, new ShapeProperties(), new MapPolygon());

    @Test
    void prepareRefusesBadOrRepeatedSourcesAndAdoptNeedsOne() {
        PreparedOverlayUpdate update = new PreparedOverlayUpdate(polygon);
        // Each of these four prepare calls passes an argument combination its method refuses, so
        // each throws IllegalArgumentException and none leaves the update prepared.
        assertThrows(IllegalArgumentException.class, () -> update.prepareImageSource(null, null));
        assertThrows(IllegalArgumentException.class, () -> update.preparePolygonBorrowedSource(null, LOCATION));
        assertThrows(IllegalArgumentException.class, () -> update.preparePolygonNativeSource(null, null));
        assertThrows(IllegalArgumentException.class, () -> update.preparePolygonAdaptedSource(LOCATION, null));
        DrawPolygonStep step = new DrawPolygonStep(polygon);
        // Adopting with nothing prepared is a state error rather than an argument error.
        assertThrows(IllegalStateException.class, () -> update.adoptSourceInto(step));

        // A borrowed source with a location and no second argument is accepted; preparing again
        // before adoption is then refused with IllegalStateException.
        update.preparePolygonBorrowedSource(LOCATION, null);
        assertThrows(IllegalStateException.class, () -> update.preparePolygonBorrowedSource(null, null));
        update.adoptSourceInto(step);
        // Adopting clears the prepared flag, so the update can prepare again.
        update.preparePolygonBorrowedSource(null, null);
        // The step already holds a source and refuses a second.
        assertThrows(IllegalStateException.class, () -> update.adoptSourceInto(step));
    }

    @Test
    void adoptRejectsAnOverlayOfNoKnownType() {
        // This anonymous Overlay subclass is not a type that adoption recognises, so adopt throws
        // IllegalArgumentException even though a source is prepared and the step is valid.
        Overlay other = new Overlay("test", null) {
        };
        PreparedOverlayUpdate update = new PreparedOverlayUpdate(other);
        update.preparePolygonBorrowedSource(null, null);
        assertThrows(IllegalArgumentException.class, () -> update.adoptSourceInto(new DrawPolygonStep(polygon)));
    }

    @Test
    void cleanupReleasesEverythingOnceAndReturnsTheFirstFailure() {
        // A 2×2 image with one pixel set gives the shared manager real pixels to lease and
        // materialize into a registered texture.
        class_1011 image = new class_1011(2, 2, false);
        image.method_4305(1, 1, 0xff00ff00);
        SharedOverlayImageLease lease = SharedOverlayImageManager.getInstance().acquire(image);
        MaterializedOverlayImage materialized = lease.materialize();
        PreparedOverlayUpdate update = new PreparedOverlayUpdate(polygon);
        // The update takes the lease and its materialized image as its native source, so cleanup
        // becomes responsible for closing the lease.
        update.preparePolygonNativeSource(lease, materialized);
        RuntimeException disposeFailure = new RuntimeException("dispose");
        // The candidate's dispose throws, which checks that cleanup still goes on to release the
        // lease afterwards.
        update.setCandidate(new OverlayDrawStep() {
            @Override
            public Overlay getOverlay() {
                return polygon;
            }

            @Override
            public void dispose() {
                throw disposeFailure;
            }

            @Override
            public void draw(RenderContext ctx, Pass pass, double xOffset, double yOffset, Renderer renderer, double fontScale, double rotation) {
            }
        });

        // cleanup hands back the dispose exception rather than throwing it.
        assertSame(disposeFailure, update.cleanup());
        // The lease was closed after the failed dispose: its texture goes on the next tick.
        class_310 client = class_310.method_1551();
        assertNotNull(client.method_1531().method_4619(materialized.location()));
        client.runTasks();
        assertNull(client.method_1531().method_4619(materialized.location()));
        // A second cleanup has nothing left to dispose or release, so it reports no failure.
        assertNull(update.cleanup());
        image.close();

        RuntimeException later = new RuntimeException("later");
        // addFailure(null, e) yields e; adding a later failure to an existing one keeps the first
        // and attaches the later one as suppressed, as the next assertion shows.
        assertSame(disposeFailure, OverlayMutationResult.addFailure(OverlayMutationResult.addFailure(null, disposeFailure), later));
        assertArrayEquals(new Throwable[]{later}, disposeFailure.getSuppressed());
    }
}
