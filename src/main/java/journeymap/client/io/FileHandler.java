package journeymap.client.io;

import java.io.File;

import journeymap.client.data.WorldData;

import net.minecraft.class_310;

/**
 * Where the mod keeps its files: the game folder is the run folder, and each world has its own
 * folder under {@code journeymap/data}.
 */
public final class FileHandler {

    private FileHandler() {
    }

    /**
     * The game folder: the folder the game was started in.
     */
    public static File getMinecraftDirectory() {
        return class_310.method_1551().field_1697;
    }

    /**
     * The current world's folder, {@code <game folder>/journeymap/data/<world name>}; null without a
     * world.
     */
    public static File getJMWorldDir(class_310 minecraft) {
        // This is null before a world is loaded, so callers such as startMapping must run after
        // join.
        if (minecraft.field_1687 == null) {
            return null;
        }
        // For example, a save folder named MyWorld gives <game folder>/journeymap/data/MyWorld.
        return new File(getMinecraftDirectory(), "journeymap/data/" + WorldData.getWorldName(minecraft));
    }

    /**
     * The world's waypoint folder.
     */
    public static File getWaypointDir(File jmWorldDir) {
        // Null passes through, so getWaypointDir(getJMWorldDir(mc)) is null without a world.
        return jmWorldDir == null ? null : new File(jmWorldDir, "waypoints");
    }
}
