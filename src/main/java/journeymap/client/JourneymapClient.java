package journeymap.client;

import journeymap.common.Journeymap;

/**
 * The mod's client: one instance, holding whether the world is being mapped.
 */
public class JourneymapClient {

    private static final JourneymapClient INSTANCE = new JourneymapClient();

    private volatile boolean mapping;

    public static JourneymapClient getInstance() {
        return INSTANCE;
    }

    /** Starts mapping the current world; called on join. */
    public void startMapping() {
        mapping = true;
        Journeymap.getLogger().info("Mapping started");
    }

    /**
     * Stops mapping; called on disconnect. Callers pass {@code false}; nothing here depends on the flag.
     */
    public void stopMapping(boolean flag) {
        mapping = false;
        Journeymap.getLogger().info("Mapping stopped");
    }

    public boolean isMapping() {
        return mapping;
    }
}
