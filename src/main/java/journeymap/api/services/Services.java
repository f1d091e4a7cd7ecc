package journeymap.api.services;

import journeymap.common.Journeymap;

/**
 * Static handles of the mod's services.
 */
public final class Services {

  /**
   * Calls Journeymap.getServer on every use rather than reading it once at class load.
   */
  public static final CommonService COMMON_SERVICE = Journeymap::getServer;

  /** The web map, which this build does not have. */
  public static final Object WEB_MAP_SERVICE = null;

  private Services() {
  }
}
