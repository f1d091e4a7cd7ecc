package journeymap.common.waypoint;

/**
 * Where waypoints are kept: the world's local file, the player's own on the server, the server-wide
 * ones, or the shares awaiting this player's acceptance.
 */
public record WaypointScope(Type type) {

  /**
   * Records compare by type, so new WaypointScope(Type.GLOBAL) equals GLOBAL.
   */
  public static final WaypointScope LOCAL = new WaypointScope(Type.LOCAL);
  public static final WaypointScope PLAYER = new WaypointScope(Type.PLAYER);
  public static final WaypointScope GLOBAL = new WaypointScope(Type.GLOBAL);
  public static final WaypointScope PENDING = new WaypointScope(Type.PENDING);

  public enum Type {
    LOCAL,
    PLAYER,
    GLOBAL,
    PENDING
  }
}
