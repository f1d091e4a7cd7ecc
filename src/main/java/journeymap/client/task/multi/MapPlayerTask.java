package journeymap.client.task.multi;

/**
 * Mapping around the player.
 */
public class MapPlayerTask {

    private static volatile boolean remapNearby;

    /**
     * Asks the next mapping pass to map the chunks around the player again, mapped before or not.
     */
    public static void forceNearbyRemap() {
        // Volatile, so a request from any thread is seen.
        remapNearby = true;
    }
}
