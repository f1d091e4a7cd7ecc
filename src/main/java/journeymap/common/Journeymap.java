package journeymap.common;

import journeymap.common.network.ServerWaypointHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod's common entry point: keeps the server once it starts and registers the server side of
 * waypoints with it, and holds the mod's logger.
 */
public class Journeymap implements ModInitializer {

  private static final Logger LOGGER = LogManager.getLogger("journeymap");
  /**
   * volatile, so threads other than the one that sets it see the started server.
   */
  private static volatile MinecraftServer server;

  @Override
  public void onInitialize() {
    // Set only once the server has started, so getServer returns null before that. The waypoint
    // handler is registered on each start.
    ServerLifecycleEvents.SERVER_STARTED.register(started -> {
      server = started;
      ServerWaypointHandler.register();
    });
  }

  public static MinecraftServer getServer() {
    return server;
  }

  public static Logger getLogger() {
    return LOGGER;
  }
}
