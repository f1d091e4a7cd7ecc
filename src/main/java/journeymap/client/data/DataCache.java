package journeymap.client.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1923;

/**
 * Data kept while mapping: the metadata of the chunks mapped so far, by chunk position.
 */
public class DataCache {

    public static final DataCache INSTANCE = new DataCache();

    /**
     * Concurrent map, so clearing while entries are being added does not throw. An entry added
     * during a clear may survive it.
     */
    private final Map<class_1923, Object> chunkMetadata = new ConcurrentHashMap<>();

    /**
     * Forgets every chunk's metadata, so mapping reads the chunks again.
     */
    public void invalidateChunkMDCache() {
        chunkMetadata.clear();
    }
}
