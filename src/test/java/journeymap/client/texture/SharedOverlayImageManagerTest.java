/*
 * Tests SharedOverlayImageManager with a configuration that does all texture work at once on the
 * calling thread and records registrations in a map. Every image gets the same fingerprint, so any
 * sharing between entries is decided by comparing the pixel buffers. The first test checks that
 * leases of equal pixels share one entry and texture until the last lease closes. The second
 * checks that an entry published for the web map outlives its leases while the map may serve.
 * After serving stops, cleanupAfterWebMapStop releases such entries.
 */
package journeymap.client.texture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.lwjgl.system.MemoryUtil;

class SharedOverlayImageManagerTest {

    /**
     * Stands in for the texture registry: registering puts an entry here, and releasing removes it
     * and closes the texture.
     */
    private final Map<class_2960, class_1043> registered = new HashMap<>();
    private final AtomicBoolean serving = new AtomicBoolean();

    /** Runs everything at once on the calling thread; every image gets the same fingerprint, so all share one bucket. */
    private SharedOverlayImageManager manager(BooleanSupplier webMapMayBeServing) {
        OverlayTextureDispatcher inline = new OverlayTextureDispatcher() {
            @Override
            public <T> T executeOrWait(Supplier<T> task) {
                return task.get();
            }

            @Override
            public void enqueue(Runnable task) {
                task.run();
            }
        };
        // The pixel view covers width × height × 4 bytes of the image; with a constant
        // fingerprint, ByteBuffer::equals alone decides whether two images share an entry.
        return new SharedOverlayImageManager(new SharedOverlayImageManager.Configuration(
            ImageUtil::copyImage,
            image -> MemoryUtil.memByteBuffer(image.field_4988, image.method_4307() * image.method_4323() * 4),
            pixels -> new SharedOverlayImageManager.Fingerprint(0, 0),
            ByteBuffer::equals,
            inline,
            (location, image) -> new class_1043(image),
            registered::put,
            location -> registered.remove(location).close(),
            (location, operation, failure) -> {
                // Any failure the manager reports fails the test, with the operation as the
                // message.
                throw new AssertionError(operation, failure);
            },
            "token",
            new AtomicLong(),
            webMapMayBeServing));
    }

    /**
     * A 4×4 image with one pixel set; two images that differ only in that pixel's value compare
     * unequal.
     */
    private static class_1011 image(int abgr) {
        class_1011 image = new class_1011(4, 4, false);
        image.method_4305(2, 2, abgr);
        return image;
    }

    @Test
    void equalPixelsShareOneEntryUntilTheirLastLeaseCloses() {
        SharedOverlayImageManager manager = manager(null);
        class_1011 red = image(0xff0000ff);
        class_1011 blue = image(0xffff0000);
        SharedOverlayImageLease first = manager.acquire(red);
        SharedOverlayImageLease second = manager.acquire(red);
        SharedOverlayImageLease other = manager.acquire(blue);
        // The two red leases share one entry and blue has its own, which gives 2 entries and 3
        // leases.
        assertEquals(2, manager.activeEntryCount());
        assertEquals(3, manager.activeLeaseCount());

        // Both leases of an entry materialize to the same object, whose texture is the one
        // registered at its location.
        MaterializedOverlayImage materialized = first.materialize();
        assertSame(materialized, second.materialize());
        assertSame(materialized.texture(), registered.get(materialized.location()));
        // Closing a lease twice counts once, so the lease count falls from 3 only to 2.
        first.close();
        first.close();
        assertEquals(2, manager.activeLeaseCount());
        // Closing the last lease on an entry unregisters its texture.
        second.close();
        assertFalse(registered.containsKey(materialized.location()));
        other.close();
        assertEquals(0, manager.activeEntryCount());
        red.close();
        blue.close();
    }

    @Test
    void publishedEntriesOutliveTheirLeasesWhileTheWebMapMayServe() {
        // With a null supplier the web map is unavailable, so publishing has no lasting effect and
        // the entry still goes when its lease closes.
        SharedOverlayImageManager idle = manager(null);
        class_1011 image = image(0xff00ff00);
        SharedOverlayImageLease unpublished = idle.acquire(image);
        assertFalse(idle.isWebMapAvailable());
        unpublished.publishForWebMap();
        unpublished.close();
        assertEquals(0, idle.activeEntryCount());

        SharedOverlayImageManager manager = manager(serving::get);
        SharedOverlayImageLease lease = manager.acquire(image);
        // Publishing before materializing is refused, and so is publishing after the lease has
        // closed.
        assertThrows(IllegalStateException.class, lease::publishForWebMap);
        MaterializedOverlayImage materialized = lease.materialize();
        lease.publishForWebMap();
        // While the web map is serving, closing the last lease keeps the published entry and its
        // texture, and cleanupAfterWebMapStop refuses to run.
        serving.set(true);
        lease.close();
        assertThrows(IllegalStateException.class, lease::publishForWebMap);
        assertEquals(1, manager.activeEntryCount());
        assertTrue(registered.containsKey(materialized.location()));
        assertThrows(IllegalStateException.class, manager::cleanupAfterWebMapStop);

        serving.set(false);
        // Once serving stops, cleanup drops the entry and unregisters its texture.
        manager.cleanupAfterWebMapStop();
        assertEquals(0, manager.activeEntryCount());
        assertFalse(registered.containsKey(materialized.location()));
        image.close();
    }
}
