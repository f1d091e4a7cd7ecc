package journeymap.api.services;

import net.minecraft.server.MinecraftServer;

/**
 * What the mod's common side offers to code that runs on either side.
 */
public interface CommonService {

  /** The running server. */
  MinecraftServer getServer();
}
