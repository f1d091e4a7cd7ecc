package journeymap.client.texture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Supplier;

import net.minecraft.class_310;

/**
 * Runs texture work on the client thread.
 */
interface OverlayTextureDispatcher {

    /**
     * Runs the task on the client thread, directly when already on it, else waiting for it there.
     * Unchecked failures come back as thrown.
     */
    <T> T executeOrWait(Supplier<T> task);

    /**
     * Runs the task later on the client thread.
     */
    void enqueue(Runnable task);

    static OverlayTextureDispatcher production() {
        return new OverlayTextureDispatcher() {
            @Override
            public <T> T executeOrWait(Supplier<T> task) {
                class_310 client = class_310.method_1551();
                // On the client thread the task runs at once, since waiting for its own queue
                // would never finish.
                if (client.method_18854()) {
                    return task.get();
                }
                try {
                    // join wraps any failure in CompletionException.
                    return CompletableFuture.supplyAsync(task, client).join();
                } catch (CompletionException e) {
                    // Unwrapped, so callers get the same exception as when the task runs directly.
                    if (e.getCause() instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    if (e.getCause() instanceof Error error) {
                        throw error;
                    }
                    // Any other cause stays wrapped.
                    throw e;
                }
            }

            @Override
            public void enqueue(Runnable task) {
                class_310.method_1551().execute(task);
            }
        };
    }
}
