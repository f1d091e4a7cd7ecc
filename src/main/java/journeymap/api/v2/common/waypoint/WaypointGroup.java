package journeymap.api.v2.common.waypoint;

import java.util.Collection;

/**
 * A named group of waypoints.
 */
public interface WaypointGroup {

    String getGuid();

    String getName();

    String getDescription();

    String getTag();

    /**
     * A disabled group is still listed; its name is struck through unless disableStrikeThrough is
     * on.
     */
    boolean isEnabled();

    Collection<String> getWaypointIds();

    /** Whether the group's own icon colour applies to its waypoints. */
    boolean colorOverride();

    /** The group's icon colour, or null. */
    Integer getColor();
}
