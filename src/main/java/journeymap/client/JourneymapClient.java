package journeymap.client;

import java.io.File;

import journeymap.api.common.ClientAPI;
import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.common.event.ClientEventRegistry;
import journeymap.client.io.FileHandler;
import journeymap.client.network.Dispatcher;
import journeymap.client.properties.WaypointProperties;
import journeymap.common.Journeymap;

import net.minecraft.class_310;

/**
 * The mod's client: one instance, holding the API given to plugins, the waypoint messages' dispatcher,
 * what the server allows, and whether the world is being mapped.
 */
public class JourneymapClient {

    /**
     * Created with the class, so getInstance never returns null and every caller shares one API,
     * dispatcher and state handler.
     */
    private static final JourneymapClient INSTANCE = new JourneymapClient();

    private final ClientAPI clientApi = new ClientAPI();
    private final Dispatcher dispatcher = new Dispatcher();
    private final StateHandler stateHandler = new StateHandler();
    /**
     * Volatile, so a change is seen by readers on other threads without locking.
     */
    private volatile boolean mapping;
    private volatile boolean mappingSuspended;
    private WaypointProperties waypointProperties;

    public static JourneymapClient getInstance() {
        return INSTANCE;
    }

    public ClientAPI getClientApi() {
        return clientApi;
    }

    /** Sends the waypoint messages to the server. */
    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /** What the server allows. */
    public StateHandler getStateHandler() {
        return stateHandler;
    }

    /** The waypoint options, read from the game folder on first use. */
    public WaypointProperties getWaypointProperties() {
        // Built on the first call only. Later calls return the same object, so the file is read
        // once.
        if (waypointProperties == null) {
            waypointProperties = new WaypointProperties(new File(FileHandler.getMinecraftDirectory(), "journeymap/waypoint.properties"));
        }
        return waypointProperties;
    }

    /** Starts mapping the current world, making its mod folder, where mapping writes; called on join. */
    public void startMapping() {
        // getJMWorldDir returns null without a world, so this must run once the world is loaded,
        // as it does on join.
        FileHandler.getJMWorldDir(class_310.method_1551()).mkdirs();
        mapping = true;
        Journeymap.getLogger().info("Mapping started");
    }

    /**
     * Stops mapping; called on disconnect. Callers pass {@code false}; nothing here depends on the flag.
     */
    public void stopMapping(boolean flag) {
        // The flag is cleared before the event fires, so MAPPING_STOPPED listeners already see
        // isMapping() as false.
        mapping = false;
        Journeymap.getLogger().info("Mapping stopped");
        ClientEventRegistry.MAPPING_EVENT.fire(new MappingEvent(MappingEvent.Stage.MAPPING_STOPPED));
    }

    public boolean isMapping() {
        return mapping;
    }

    /** Suspends mapping while an import replaces the world's files. */
    public void setMappingSuspended(boolean suspended) {
        mappingSuspended = suspended;
    }

    public boolean isMappingSuspended() {
        return mappingSuspended;
    }
}
