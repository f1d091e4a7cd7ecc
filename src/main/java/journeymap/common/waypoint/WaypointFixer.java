package journeymap.common.waypoint;

import java.util.Set;

/**
 * Repairs of stored waypoint data.
 */
public final class WaypointFixer {

  private WaypointFixer() {
  }

  /**
   * The group id when it is known, else the fallback; never null.
   */
  public static String resolveOwner(String groupId, Set<String> known, String fallback) {
    // A null group id yields the fallback without a lookup.
    return groupId != null && known.contains(groupId) ? groupId : fallback;
  }
}
