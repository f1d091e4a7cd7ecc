package journeymap.client.model.region;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1923;

/**
 * The region images mapping has drawn, by region position.
 */
public class RegionImageCache {

    public static final RegionImageCache INSTANCE = new RegionImageCache();

    private final Map<class_1923, class_1011> images = new ConcurrentHashMap<>();

    /**
     * Frees and forgets every region image, so they are read again from the files.
     */
    public void clear() {
        // Each image is closed before the entries are removed, so none is forgotten while still
        // open.
        images.values().forEach(class_1011::close);
        images.clear();
    }
}
