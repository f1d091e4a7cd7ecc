package journeymap.api.common;

import javax.annotation.Nullable;

import org.jetbrains.annotations.ApiStatus;

/**
 * The outcome of one overlay show or remove, and what must be released after it.
 */
@ApiStatus.Internal
public class OverlayMutationResult {

    private Status status;

    /**
     * The status starts as given here and is then set as the update proceeds.
     */
    OverlayMutationResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return this.status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Releases what this result holds and returns the failure doing so, or null; never throws.
     * The base holds nothing.
     */
    @Nullable
    public Throwable cleanup() {
        return null;
    }

    /**
     * Keeps the first failure and adds each later one to it as suppressed.
     */
    @Nullable
    static Throwable addFailure(@Nullable Throwable soFar, @Nullable Throwable next) {
        if (soFar == null) {
            // With no earlier failure, the next one, which may be null, becomes the first.
            return next;
        }
        // A throwable is never added to itself, which addSuppressed rejects with
        // IllegalArgumentException.
        if (next != null && next != soFar) {
            soFar.addSuppressed(next);
        }
        return soFar;
    }

    public enum Status {
        /** Nothing prepared or applied yet. */
        EMPTY,
        /** The overlay was shown unchanged; its step stays. */
        UNCHANGED,
        /** Only a marker's point changed; its step moved. */
        MOVED,
        /** A new step was installed. */
        REPLACED
    }
}
