/*
 * Deduplicates overlay images by exact pixel content: acquire copies the caller's image, hashes
 * the copy's pixels into an ImageKey of format, width, height and 128-bit fingerprint, and
 * compares the copy exactly against every entry in that key's bucket. A hit adds a lease to the
 * existing entry. A miss publishes a new entry under a generated location, using the bucket
 * revision as an optimistic check, so a concurrent change makes acquire search again. One lock
 * guards the index and all mutable entry state, while comparison, texture creation and closing run
 * outside it, with pins holding entries alive meanwhile. Textures are created lazily through the
 * dispatcher, and cleanup is queued once an entry is requested for cleanup and unpinned; entries
 * published for WebMap outlive their last lease while the serving predicate is true, until
 * cleanupAfterWebMapStop reclaims them.
 */
package journeymap.client.texture;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import journeymap.api.services.Services;
import journeymap.common.Journeymap;
import journeymap.common.helper.JMResourceLocation;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.ApiStatus;
import org.lwjgl.system.MemoryUtil;

/**
 * Production code reaches the single instance through getInstance; the package-private constructor
 * accepts any Configuration, so every collaborator can be substituted.
 */
@ApiStatus.Internal
public final class SharedOverlayImageManager {

    /**
     * A 128-bit murmur3 digest is 16 bytes, which hash splits into the two longs of a Fingerprint.
     */
    private static final HashFunction NATIVE_IMAGE_HASH = Hashing.murmur3_128();
    /**
     * Built eagerly at class initialization, so the process token and the choice of WebMap
     * predicate are fixed once for the process.
     */
    private static final SharedOverlayImageManager INSTANCE = new SharedOverlayImageManager(Configuration.production());

    /**
     * Guards entriesByKey and every non-final Entry field; the code drops it before copying,
     * hashing, comparing, creating or registering textures, closing and enqueuing.
     */
    private final Object lock = new Object();
    private final Configuration configuration;
    /**
     * Only indexed entries sit in a bucket, and removeFromIndexLocked drops a bucket when its last
     * entry leaves.
     */
    private final Map<ImageKey, Bucket> entriesByKey = new HashMap<>();

    SharedOverlayImageManager(Configuration configuration) {
        this.configuration = configuration;
    }

    public static SharedOverlayImageManager getInstance() {
        return INSTANCE;
    }

    /// Reports whether a WebMap serving predicate was configured.
    public boolean isWebMapAvailable() {
        return configuration.webMapMayBeServing != null;
    }

    /// Acquires the canonical identity for the supplied native image.
    ///
    /// The source is copied. On a hit the copy is closed and an existing lease is returned after an
    /// exact pixel comparison; on a miss the copy is owned by a newly published entry.
    public SharedOverlayImageLease acquire(class_1011 source) {
        // Fails with a NullPointerException before anything is copied or allocated.
        var sourceImage = Objects.requireNonNull(source, "source");
        class_1011 candidate = null;
        try {
            // The manager works only on its own copy, so the entry that may keep it never shares
            // the caller's image.
            candidate = configuration.copier.copy(sourceImage);
            var candidatePixels = configuration.pixelReader.pixels(candidate);
            // duplicate().clear() gives a separate view from position zero to capacity, so hashing
            // neither depends on nor moves the shared buffer's position.
            var fingerprint = configuration.hasher.hash(candidatePixels.duplicate().clear());
            // Fingerprint collisions are harmless because search still compares pixels exactly;
            // format, width and height keep equal bytes of differently shaped images apart.
            var key = new ImageKey(
                candidate.method_4318(),
                candidate.method_4307(),
                candidate.method_4323(),
                fingerprint);

            // Repeats only when publishIfUnchanged sees the bucket changed since the search;
            // searching again lets an identical image that another thread just published become a
            // hit.
            while (true) {
                var searchResult = search(key, candidatePixels);
                if (searchResult.lease != null) {
                    var hit = searchResult.lease;
                    var hitCandidate = candidate;
                    // Cleared before closing so that, if closeCandidateAfterHit throws, the catch
                    // block does not close the same image a second time.
                    candidate = null;
                    closeCandidateAfterHit(hitCandidate, hit);
                    return hit;
                }
                // Hands over the bucket and revision observed by this search, not a fresh lookup,
                // so any change in between is detected.
                var published = publishIfUnchanged(
                    key,
                    candidate,
                    candidatePixels,
                    searchResult.bucket,
                    searchResult.revision);
                if (published != null) {
                    // The new entry now owns the copy, so the failure path must not close it.
                    candidate = null;
                    return published;
                }
            }
        } catch (Throwable failure) {
            // Closes the copy only while this method still owns it, then rethrows through
            // propagate, which throws Errors directly and wraps checked exceptions.
            closeAfterFailure(candidate, failure);
            throw propagate(failure);
        }
    }

    /// Pins an entry so it is not cleaned up while in use.
    void pin(Entry entry) {
        // Pins are short holds that only delay cleanup; unlike leases, they never decide whether
        // cleanup is requested.
        synchronized (lock) {
            entry.pins++;
        }
    }

    void unpin(Entry entry) {
        Entry cleanup;
        synchronized (lock) {
            // Underflow throws before the count changes, so an unbalanced unpin leaves the entry
            // unchanged.
            if (entry.pins <= 0) {
                throw new IllegalStateException("Shared overlay image pin count underflow");
            }
            entry.pins--;
            // Dropping the last pin is what lets an already requested cleanup be scheduled; the
            // dispatcher is then called outside the lock.
            cleanup = requestCleanupScheduleLocked(entry);
        }
        enqueueCleanup(cleanup);
    }

    void release(Entry entry) {
        Entry cleanup;
        synchronized (lock) {
            // Underflow throws before any state changes, so a double release cannot push the count
            // negative.
            if (entry.leases <= 0) {
                throw new IllegalStateException("Shared overlay image lease count underflow");
            }
            entry.leases--;
            cleanup = requestCleanupAfterReleaseLocked(entry);
        }
        enqueueCleanup(cleanup);
    }

    void publishForWebMap(Entry entry) {
        // Lock-free fast path on the volatile flag; it is checked again under the lock because
        // another thread may publish in between.
        if (configuration.webMapMayBeServing == null || entry.publishedForWebMap) {
            return;
        }
        synchronized (lock) {
            if (entry.publishedForWebMap) {
                return;
            }
            // Publishing is allowed only for a materialized entry that is still indexed, leased
            // and not marked for cleanup; otherwise it throws and the flag stays false.
            if (!(entry.terminal instanceof MaterializedOverlayImage)) {
                throw new IllegalStateException("Only a materialized shared overlay image can be published");
            }
            if (!entry.indexed || entry.leases <= 0 || entry.cleanupRequested) {
                throw new IllegalStateException("Shared overlay image is no longer publishable");
            }
            // From now on, releasing the last lease leaves the entry indexed for as long as the
            // serving predicate reports true.
            entry.publishedForWebMap = true;
        }
    }

    /// Cleans up published entries without leases after WebMap stops serving.
    ///
    /// The work runs on the client thread through the dispatcher, using the WebMap serving
    /// predicate from this manager's configuration.
    void cleanupAfterWebMapStop() {
        // Null when no WebMap service existed when the production configuration was built; there
        // is then nothing published to reclaim.
        var webMapMayBeServing = configuration.webMapMayBeServing;
        if (webMapMayBeServing == null) {
            return;
        }

        // Waits for the client-thread work, so a failure thrown there, such as the predicate still
        // reporting true, reaches this caller.
        configuration.dispatcher.executeOrWait(() -> {
            cleanupAfterWebMapStopOnClientThread(webMapMayBeServing);
            return null;
        });
    }

    /**
     * Callers pin the entry first so cleanup cannot detach its pending image while materialization
     * waits; the volatile terminal allows a lock-free fast path.
     */
    MaterializedOverlayImage materializePinned(Entry entry) {
        if (entry.terminal instanceof MaterializedOverlayImage materialized) {
            return materialized;
        }
        if (entry.terminal instanceof FailedMaterialization failed) {
            throw propagate(failed.failure);
        }
        return configuration.dispatcher.executeOrWait(() -> materializeOnClientThread(entry));
    }

    private MaterializedOverlayImage materializeOnClientThread(Entry entry) {
        // Checked again because a materialization queued earlier for the same entry may have
        // finished while this one waited.
        if (entry.terminal instanceof MaterializedOverlayImage materialized) {
            return materialized;
        }
        if (entry.terminal instanceof FailedMaterialization failed) {
            throw propagate(failed.failure);
        }

        class_1011 pendingImage;
        synchronized (lock) {
            pendingImage = entry.pendingImage;
        }
        // Null once cleanup has detached the image or a previous materialization has consumed it.
        if (pendingImage == null) {
            throw new IllegalStateException("Pending shared overlay image has no native image");
        }

        class_1043 texture;
        try {
            // If creation fails, pendingImage is still set, so the cleanup that publishFailure
            // schedules closes the image.
            texture = configuration.textureFactory.create(entry.location, pendingImage);
            if (texture == null) {
                throw new IllegalStateException("Shared overlay image texture factory returned null");
            }
        } catch (Throwable failure) {
            publishFailure(entry, failure);
            throw propagate(failure);
        }

        synchronized (lock) {
            // Swapped in one locked step so that cleanup from here on closes the texture instead
            // of the image.
            entry.pendingImage = null;
            entry.texture = texture;
        }

        try {
            configuration.registrar.register(entry.location, texture);
        } catch (Throwable failure) {
            // Registration failed after the texture was stored, and terminal is failed rather than
            // materialized, so cleanup closes the texture directly instead of calling the
            // releaser.
            publishFailure(entry, failure);
            throw propagate(failure);
        }

        var materialized = new MaterializedOverlayImage(entry.location, texture);
        synchronized (lock) {
            // Set only after registration succeeded, which is what lets cleanup choose the
            // releaser for this entry.
            entry.terminal = materialized;
        }
        return materialized;
    }

    /**
     * Works in three phases: pin a snapshot of the bucket under the lock, compare without it, then
     * lock again to take a lease and drop the pins. A missing bucket returns revision 0 with
     * nothing pinned.
     */
    private SearchResult search(ImageKey key, ByteBuffer candidatePixels) {
        Bucket searchedBucket;
        long revision;
        Entry[] pinnedEntries;
        synchronized (lock) {
            searchedBucket = entriesByKey.get(key);
            if (searchedBucket == null || searchedBucket.entries.isEmpty()) {
                return new SearchResult(null, searchedBucket, 0);
            }
            revision = searchedBucket.revision;
            // The array snapshot stays stable while other threads change the bucket list during
            // the unlocked comparison.
            pinnedEntries = searchedBucket.entries.toArray(new Entry[0]);
            for (var entry : pinnedEntries) {
                entry.pins++;
            }
        }

        Entry match = null;
        Throwable comparisonFailure = null;
        try {
            for (var entry : pinnedEntries) {
                // Pinned entries came from the index, so cleanup has not cleared their pixels, and
                // each comparison gets fresh full-range views.
                if (configuration.comparator.matches(
                    candidatePixels.duplicate().clear(),
                    entry.pixels.duplicate().clear())) {
                    match = entry;
                    break;
                }
            }
        } catch (Throwable failure) {
            // Held until the pins below are dropped, so a throwing comparator leaves no entry
            // pinned.
            comparisonFailure = failure;
        }

        SharedOverlayImageLease lease = null;
        List<Entry> cleanups = null;
        synchronized (lock) {
            // The match may have been unindexed or failed while unlocked; both paths bump the
            // revision, so acquire's publish attempt then returns null and the search is repeated.
            if (comparisonFailure == null && match != null && match.indexed
                && !(match.terminal instanceof FailedMaterialization)) {
                match.leases++;
                lease = new SharedOverlayImageLease(this, match);
            }
            for (var entry : pinnedEntries) {
                entry.pins--;
                // An entry whose cleanup was requested during the comparison becomes schedulable
                // once its last pin goes; it is enqueued after the lock is released.
                var cleanup = requestCleanupScheduleLocked(entry);
                if (cleanup != null) {
                    if (cleanups == null) {
                        cleanups = new ArrayList<>();
                    }
                    cleanups.add(cleanup);
                }
            }
        }
        enqueueCleanups(cleanups);
        if (comparisonFailure != null) {
            throw propagate(comparisonFailure);
        }
        return new SearchResult(lease, searchedBucket, revision);
    }

    private SharedOverlayImageLease publishIfUnchanged(
        ImageKey key,
        class_1011 candidate,
        ByteBuffer candidatePixels,
        Bucket expectedBucket,
        long expectedRevision) {
        synchronized (lock) {
            var bucket = entriesByKey.get(key);
            // Example: search saw revision 3, another thread added an entry making it 4, so this
            // returns null. A missing bucket that was created meanwhile also returns null, because
            // the bucket objects differ.
            if (bucket != expectedBucket || (bucket != null && bucket.revision != expectedRevision)) {
                return null;
            }
            if (bucket == null) {
                bucket = new Bucket();
                entriesByKey.put(key, bucket);
            }

            // Each entry gets a new location from the shared generation counter, even when its key
            // matches earlier entries.
            var location = nextIdentifier();
            var entry = new Entry(key, location, candidate, candidatePixels);
            // Starts with one lease for the caller, no pins, and indexed, so later searches can
            // hit it.
            entry.leases = 1;
            entry.indexed = true;
            bucket.entries.add(entry);
            // Invalidates any search that read the previous revision, so a racing publish of the
            // same pixels repeats its search and hits this entry.
            bucket.revision++;
            return new SharedOverlayImageLease(this, entry);
        }
    }

    /// Marks an entry as failed after materialization fails and schedules its cleanup.
    private void publishFailure(Entry entry, Throwable failure) {
        boolean report = false;
        Entry cleanup;
        synchronized (lock) {
            // Only the first failure or success sets terminal; a later failure is neither recorded
            // nor reported.
            if (entry.terminal == null) {
                entry.terminal = new FailedMaterialization(failure);
                removeFromIndexLocked(entry);
                // Cleanup is requested even while leases remain; scheduling waits only for the
                // pins to drop.
                entry.cleanupRequested = true;
                cleanup = requestCleanupScheduleLocked(entry);
                report = true;
            } else {
                cleanup = null;
            }
        }
        if (report) {
            reportFailure(entry.location, "materialize", failure);
        }
        enqueueCleanup(cleanup);
    }

    private void removeFromIndexLocked(Entry entry) {
        // Idempotent: an entry already removed is left alone, and the bucket revision is not
        // bumped again.
        if (!entry.indexed) {
            return;
        }
        var bucket = entriesByKey.get(entry.key);
        if (bucket != null) {
            bucket.entries.remove(entry);
            bucket.revision++;
            if (bucket.entries.isEmpty()) {
                entriesByKey.remove(entry.key);
            }
        }
        entry.indexed = false;
    }

    private Entry requestCleanupAfterReleaseLocked(Entry entry) {
        // Once requested, later releases only retry scheduling, for example after a failed enqueue
        // reset the scheduled flag.
        if (entry.cleanupRequested) {
            return requestCleanupScheduleLocked(entry);
        }
        if (entry.leases != 0) {
            return null;
        }

        var webMapMayBeServing = configuration.webMapMayBeServing;
        // Calls the predicate while holding the lock. If the entry is published and WebMap may be
        // serving, it stays indexed with zero leases, where search can hit it again.
        if (!entry.publishedForWebMap || webMapMayBeServing == null || !webMapMayBeServing.getAsBoolean()) {
            removeFromIndexLocked(entry);
            entry.cleanupRequested = true;
        }
        return requestCleanupScheduleLocked(entry);
    }

    private Entry requestCleanupScheduleLocked(Entry entry) {
        // Hands an entry out at most once until the dispatched task runs or enqueueing fails; the
        // caller enqueues it outside the lock.
        if (entry.cleanupRequested && entry.pins == 0 && !entry.cleanupScheduled && !entry.cleaned) {
            entry.cleanupScheduled = true;
            return entry;
        }
        return null;
    }

    private void enqueueCleanups(List<Entry> entries) {
        if (entries == null) {
            return;
        }
        for (var entry : entries) {
            enqueueCleanup(entry);
        }
    }

    private void enqueueCleanup(Entry entry) {
        if (entry == null) {
            return;
        }
        try {
            configuration.dispatcher.enqueue(() -> {
                var failure = cleanupOnClientThread(entry);
                if (failure != null) {
                    reportFailure(entry.location, "cleanup", failure);
                }
            });
        } catch (Throwable failure) {
            synchronized (lock) {
                // Resetting the flag lets a later unpin or release schedule cleanup again, since
                // the entry is still requested and uncleaned.
                entry.cleanupScheduled = false;
            }
            reportFailure(entry.location, "schedule cleanup", failure);
        }
    }

    @Nullable
    private Throwable cleanupOnClientThread(Entry entry) {
        class_1011 pendingImage;
        class_1043 texture;
        boolean releaseRegistered;
        synchronized (lock) {
            // Cleared first so that, if the conditions below are no longer met, a later request
            // can schedule cleanup again.
            entry.cleanupScheduled = false;
            if (!entry.cleanupRequested || entry.pins != 0 || entry.cleaned) {
                return null;
            }
            // Set before any resource is released, so cleanup runs at most once even when
            // releasing throws.
            entry.cleaned = true;

            // Detach the native resources under the lock; they are released outside it.
            pendingImage = entry.pendingImage;
            texture = entry.texture;
            releaseRegistered = entry.terminal instanceof MaterializedOverlayImage;
            entry.pendingImage = null;
            // pixelImage is the same image passed as pendingImage at construction; it is dropped
            // here and not closed separately.
            entry.pixelImage = null;
            entry.pixels = null;
            entry.texture = null;
        }

        try {
            // Exactly one path runs: the releaser for registered textures, otherwise the texture,
            // otherwise the never-materialized image. A failure is returned, not thrown, so batch
            // callers can continue.
            if (releaseRegistered) {
                configuration.releaser.release(entry.location);
            } else if (texture != null) {
                texture.close();
            } else if (pendingImage != null) {
                pendingImage.close();
            }
            return null;
        } catch (Throwable failure) {
            return failure;
        }
    }

    private void cleanupAfterWebMapStopOnClientThread(BooleanSupplier webMapMayBeServing) {
        // Refuses to run while the predicate reports true, because cleaning would remove images
        // WebMap may still serve.
        if (webMapMayBeServing.getAsBoolean()) {
            throw new IllegalStateException("Cannot clean published overlay images while WebMap may be serving");
        }

        var cleanupBatch = new ArrayList<Entry>();
        synchronized (lock) {
            // Entries are copied out first because removeFromIndexLocked modifies the buckets and
            // the map during the loop.
            var entries = new ArrayList<Entry>();
            for (var bucket : entriesByKey.values()) {
                entries.addAll(bucket.entries);
            }
            for (var entry : entries) {
                // Only published entries without leases are reclaimed here; these are exactly what
                // the release path left indexed.
                if (entry.indexed && entry.publishedForWebMap && entry.leases == 0) {
                    removeFromIndexLocked(entry);
                    entry.cleanupRequested = true;
                    var cleanup = requestCleanupScheduleLocked(entry);
                    if (cleanup != null) {
                        cleanupBatch.add(cleanup);
                    }
                }
            }
        }

        Throwable aggregate = null;
        class_2960 reportLocation = null;
        for (var entry : cleanupBatch) {
            var failure = cleanupOnClientThread(entry);
            if (failure == null) {
                continue;
            }
            // The first failure becomes the reported one; later ones are attached as suppressed,
            // and the identity check avoids self-suppression, which addSuppressed rejects.
            if (aggregate == null) {
                aggregate = failure;
                reportLocation = entry.location;
            } else if (aggregate != failure) {
                aggregate.addSuppressed(failure);
            }
        }
        if (aggregate != null) {
            reportFailure(reportLocation, "cleanup after WebMap stop", aggregate);
        }
    }

    private class_2960 nextIdentifier() {
        var generation = configuration.generation.incrementAndGet();
        // Example: generation 7 gives path journeymap/overlay/native/<processToken>/7.png; the
        // unsigned form keeps any minus sign out of the path.
        return JMResourceLocation.fromNamespaceAndPath(
            "fake",
            "journeymap/overlay/native/" + configuration.processToken + "/"
                + Long.toUnsignedString(generation) + ".png");
    }

    private static ByteBuffer readPixels(class_1011 image) {
        var bytesPerPixel = image.method_4318().method_4335();
        // Example: a 16 by 16 image whose format's method_4335 returns 4 gives 1024 bytes.
        var size = image.method_4307() * image.method_4323() * bytesPerPixel;
        // LWJGL wraps the memory at the address in field_4988 without copying, so the buffer reads
        // pixels only while that image stays open.
        return MemoryUtil.memByteBuffer(image.field_4988, size);
    }

    private static void closeCandidateAfterHit(class_1011 candidate, SharedOverlayImageLease hit) {
        try {
            // If closing the copy fails, the lease just taken is closed again so the hit does not
            // leak, and any rollback failure is attached as suppressed.
            candidate.close();
        } catch (Throwable failure) {
            try {
                hit.close();
            } catch (Throwable rollbackFailure) {
                if (failure != rollbackFailure) {
                    failure.addSuppressed(rollbackFailure);
                }
            }
            throw propagate(failure);
        }
    }

    private static void closeAfterFailure(class_1011 image, Throwable failure) {
        if (image == null) {
            return;
        }
        try {
            image.close();
        } catch (Throwable cleanupFailure) {
            // A close failure is attached as suppressed so the original failure stays the one
            // thrown.
            if (failure != cleanupFailure) {
                failure.addSuppressed(cleanupFailure);
            }
        }
    }

    /// Reports a failure; failures of the reporter itself are ignored.
    private void reportFailure(class_2960 location, String operation, Throwable failure) {
        // Swallowing reporter failures keeps reporting from masking the original failure or
        // aborting a cleanup batch.
        try {
            configuration.failureReporter.report(location, operation, failure);
        } catch (Throwable ignored) {
        }
    }

    private static RuntimeException propagate(Throwable failure) {
        // Callers write throw propagate(x): runtime exceptions come back unchanged, Errors are
        // thrown from inside, and checked exceptions are wrapped.
        if (failure instanceof RuntimeException runtime) {
            return runtime;
        }
        if (failure instanceof Error error) {
            throw error;
        }
        return new RuntimeException(failure);
    }

    int activeEntryCount() {
        // Counts indexed entries only, so failed or cleaned entries drop out, while published
        // zero-lease entries still count.
        synchronized (lock) {
            var count = 0;
            for (var bucket : entriesByKey.values()) {
                count += bucket.entries.size();
            }
            return count;
        }
    }

    int activeLeaseCount() {
        // Leases held on entries that have left the index, such as failed ones, are not counted.
        synchronized (lock) {
            var count = 0;
            for (var bucket : entriesByKey.values()) {
                for (var entry : bucket.entries) {
                    count += entry.leases;
                }
            }
            return count;
        }
    }

    private static Fingerprint hash(ByteBuffer pixels) {
        // Copies only the bytes between position and limit, through a duplicate so the argument's
        // position is left unchanged.
        var bytes = new byte[pixels.remaining()];
        pixels.duplicate().get(bytes);
        HashCode hash = NATIVE_IMAGE_HASH.hashBytes(bytes);
        // The 16-byte digest is read as two big-endian longs: the first 8 bytes become high and
        // the last 8 become low.
        var buffer = ByteBuffer.wrap(hash.asBytes()).order(ByteOrder.BIG_ENDIAN);
        return new Fingerprint(buffer.getLong(), buffer.getLong());
    }

    private static boolean matches(ByteBuffer first, ByteBuffer second) {
        // ByteBuffer.equals requires equal remaining lengths and equal bytes; with cleared views,
        // that covers each buffer's whole capacity.
        return first.equals(second);
    }

    @FunctionalInterface
    interface ImageCopier {
        class_1011 copy(class_1011 source);
    }

    @FunctionalInterface
    interface PixelReader {
        ByteBuffer pixels(class_1011 image);
    }

    @FunctionalInterface
    interface ImageHasher {
        Fingerprint hash(ByteBuffer pixels);
    }

    @FunctionalInterface
    interface PixelComparator {
        boolean matches(ByteBuffer candidate, ByteBuffer existing);
    }

    @FunctionalInterface
    interface TextureFactory {
        class_1043 create(class_2960 location, class_1011 image);
    }

    @FunctionalInterface
    interface TextureRegistrar {
        void register(class_2960 location, class_1043 texture);
    }

    @FunctionalInterface
    interface TextureReleaser {
        void release(class_2960 location);
    }

    @FunctionalInterface
    interface FailureReporter {
        void report(class_2960 location, String operation, Throwable failure);
    }

    /**
     * Record equality over all four components makes this the HashMap key of entriesByKey.
     */
    private record ImageKey(class_1011.class_1012 format, int width, int height, Fingerprint fingerprint) {
    }

    record Fingerprint(long high, long low) {
    }

    private static final class Bucket {

        private final ArrayList<Entry> entries = new ArrayList<>();
        /**
         * Raised on every add and removal; search and publishIfUnchanged compare it to detect
         * changes made between their two locked sections.
         */
        private long revision;
    }

    static final class Entry {

        private final ImageKey key;
        private final class_2960 location;
        private class_1011 pixelImage;
        private ByteBuffer pixels;
        private class_1011 pendingImage;
        private class_1043 texture;
        /**
         * Null while pending, then a MaterializedOverlayImage or a FailedMaterialization; volatile
         * so the fast paths can read it without the lock.
         */
        private volatile Object terminal;
        private volatile boolean publishedForWebMap;
        /**
         * Leases count holders of SharedOverlayImageLease and decide when cleanup is requested;
         * pins only postpone the scheduling of cleanup.
         */
        private int leases;
        private int pins;
        private boolean indexed;
        private boolean cleanupRequested;
        private boolean cleanupScheduled;
        private boolean cleaned;

        private Entry(ImageKey key, class_2960 location, class_1011 image, ByteBuffer pixels) {
            this.key = key;
            this.location = location;
            this.pixelImage = image;
            this.pixels = pixels;
            this.pendingImage = image;
        }
    }

    private record SearchResult(SharedOverlayImageLease lease, Bucket bucket, long revision) {
    }

    private record FailedMaterialization(Throwable failure) {
    }

    static final class Configuration {

        private final ImageCopier copier;
        private final PixelReader pixelReader;
        private final ImageHasher hasher;
        private final PixelComparator comparator;
        private final OverlayTextureDispatcher dispatcher;
        private final TextureFactory textureFactory;
        private final TextureRegistrar registrar;
        private final TextureReleaser releaser;
        private final FailureReporter failureReporter;
        private final String processToken;
        /**
         * Shared counter for nextIdentifier; its values are unique only among entries created with
         * this configuration's generation.
         */
        private final AtomicLong generation;
        @Nullable
        private final BooleanSupplier webMapMayBeServing;

        Configuration(
            ImageCopier copier,
            PixelReader pixelReader,
            ImageHasher hasher,
            PixelComparator comparator,
            OverlayTextureDispatcher dispatcher,
            TextureFactory textureFactory,
            TextureRegistrar registrar,
            TextureReleaser releaser,
            FailureReporter failureReporter,
            String processToken,
            AtomicLong generation,
            @Nullable BooleanSupplier webMapMayBeServing) {
            this.copier = copier;
            this.pixelReader = pixelReader;
            this.hasher = hasher;
            this.comparator = comparator;
            this.dispatcher = dispatcher;
            this.textureFactory = textureFactory;
            this.registrar = registrar;
            this.releaser = releaser;
            this.failureReporter = failureReporter;
            this.processToken = processToken;
            this.generation = generation;
            this.webMapMayBeServing = webMapMayBeServing;
        }

        /**
         * The WebMap predicate is null when Services.WEB_MAP_SERVICE is null at this point, which
         * disables publishing and the WebMap cleanup for the process.
         */
        private static Configuration production() {
            return new Configuration(
                ImageUtil::copyImage,
                SharedOverlayImageManager::readPixels,
                SharedOverlayImageManager::hash,
                SharedOverlayImageManager::matches,
                OverlayTextureDispatcher.production(),
                (location, image) -> new class_1043(image),
                (location, texture) -> class_310.method_1551()
                    .method_1531()
                    .method_4616(location, texture),
                location -> class_310.method_1551()
                    .method_1531()
                    .method_4615(location),
                (location, operation, failure) -> Journeymap.getLogger()
                    .error("Failed to {} shared overlay image {}", operation, location, failure),
                UUID.randomUUID().toString(),
                new AtomicLong(),
                Services.WEB_MAP_SERVICE == null
                    ? null
                    : WebMapTextureLifecycleCoordinator.getInstance()::mayBeServing);
        }
    }
}
