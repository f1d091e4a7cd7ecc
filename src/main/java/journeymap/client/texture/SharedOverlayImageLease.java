package journeymap.client.texture;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.ApiStatus;

/**
 * One holder's claim on a shared overlay image. Closing releases the claim once; later closes do
 * nothing.
 */
@ApiStatus.Internal
public final class SharedOverlayImageLease implements AutoCloseable {

    private final SharedOverlayImageManager manager;
    private final SharedOverlayImageManager.Entry entry;
    private final AtomicBoolean closed = new AtomicBoolean();

    /**
     * Created by the manager under its lock, after the lease was counted.
     */
    SharedOverlayImageLease(SharedOverlayImageManager manager, SharedOverlayImageManager.Entry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    /**
     * The image as a registered texture, made on the client thread the first time. Callable from
     * any thread; the entry is pinned meanwhile so cleanup cannot free it.
     */
    public MaterializedOverlayImage materialize() {
        // Pinned before materializing and unpinned in finally, so the pin is dropped even when
        // materializing throws.
        manager.pin(entry);
        try {
            return manager.materializePinned(entry);
        } finally {
            manager.unpin(entry);
        }
    }

    /**
     * Lets the web map serve the materialized image.
     */
    public void publishForWebMap() {
        // Publishing is refused once this lease is closed.
        if (closed.get()) {
            throw new IllegalStateException("Shared overlay image lease is closed");
        }
        manager.publishForWebMap(entry);
    }

    @Override
    public void close() {
        // compareAndSet makes racing closes release the entry exactly once.
        if (closed.compareAndSet(false, true)) {
            manager.release(entry);
        }
    }
}
