package journeymap.client.data;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_5321;

/**
 * Facts about the current world.
 */
public final class WorldData {

    private WorldData() {
    }

    /**
     * The name of the current world: its save folder's name, or "world" without an integrated
     * server.
     */
    public static String getWorldName(class_310 minecraft) {
        // Without an integrated server there is no save folder to name. Every such world is called
        // world and so shares one data folder.
        if (!minecraft.method_1496()) {
            return "world";
        }
        Path root = minecraft.method_1576().method_27050(class_5218.field_24188);
        // getFileName is null for a path with no name elements, such as a filesystem root; the
        // fallback then applies.
        return root.getFileName() == null ? "world" : root.getFileName().toString();
    }

    /**
     * The dimensions the game has, in the order they are offered.
     */
    public static List<DimensionProvider> getDimensionProviders() {
        return List.of(dimension(class_1937.field_25179), dimension(class_1937.field_25180), dimension(class_1937.field_25181));
    }

    private static DimensionProvider dimension(class_5321<class_1937> key) {
        return key::id;
    }

    /**
     * A dimension offered in a filter.
     */
    public interface DimensionProvider {
        String getDimensionId();
    }
}
