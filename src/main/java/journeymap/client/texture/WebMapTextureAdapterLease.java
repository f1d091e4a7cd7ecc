package journeymap.client.texture;

import net.minecraft.class_2960;

import org.jetbrains.annotations.ApiStatus;

/**
 * A claim on a texture adapted for the web map. This build has no web map, so none is made.
 */
@ApiStatus.Internal
public final class WebMapTextureAdapterLease implements AutoCloseable {

    private final class_2960 location;
    /**
     * Volatile, so a close on one thread is seen by location() on another.
     */
    private volatile boolean closed;

    WebMapTextureAdapterLease(class_2960 location) {
        this.location = location;
    }

    /**
     * The adapted texture; throws once the lease is closed.
     */
    public class_2960 location() {
        if (closed) {
            throw new IllegalStateException("Web map texture adapter lease is closed");
        }
        return location;
    }

    /**
     * Publishes the adapted texture and returns the location the web map serves.
     */
    public class_2960 publishForWebMap() {
        // Goes through location(), so a closed lease throws here as well.
        return location();
    }

    @Override
    public void close() {
        // Repeated closes do nothing more; the lease has nothing to release.
        closed = true;
    }
}
