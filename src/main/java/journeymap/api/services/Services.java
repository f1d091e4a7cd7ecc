package journeymap.api.services;

import journeymap.common.Journeymap;

/**
 * Static handles of the mod's services.
 */
public final class Services {

  public static final CommonService COMMON_SERVICE = Journeymap::getServer;

  private Services() {
  }
}
