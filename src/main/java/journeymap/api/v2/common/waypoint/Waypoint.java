package journeymap.api.v2.common.waypoint;

/**
 * A waypoint: a named point in a dimension, owned by one group.
 */
public interface Waypoint {

    String getGuid();

    String getName();

    /**
     * This is a single id: each waypoint belongs to exactly one group.
     */
    String getGroupId();
}
