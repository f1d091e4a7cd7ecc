/*
 * A mutable waypoint whose guid is fixed at construction; every other field can be changed. A new
 * one starts unnamed, in the overworld, at 0,0,0, enabled, with no settings. The copy constructor
 * and copyFrom build a new WaypointSettings from the source's values, so editing a copy's settings
 * leaves the source unchanged.
 */
package journeymap.common.waypoint;

import java.util.Map;

import journeymap.api.v2.common.waypoint.Waypoint;

/**
 * A waypoint as the server stores it, owned by one group.
 */
public class WaypointImpl implements Waypoint {

  /**
   * Used as the key in every map of waypoints.
   */
  private final String guid;
  private String groupId;
  private String name = "";
  private String dimensionId = "minecraft:overworld";
  private int x;
  private int y;
  private int z;
  private boolean enabled = true;
  private WaypointSettings settings = new WaypointSettings(Map.of());

  public WaypointImpl(String guid, String groupId) {
    this.guid = guid;
    this.groupId = groupId;
  }

  /** A copy of the other waypoint under its own guid. */
  public WaypointImpl(WaypointImpl other) {
    this(other.guid, other.groupId);
    copyFrom(other);
  }

  /** Takes every field but the guid from the other waypoint. */
  public void copyFrom(WaypointImpl other) {
    // Unlike the group's copyFrom, this also takes the owning group id. A copy made under another
    // guid, as sendScope does, stays in the source's group.
    groupId = other.groupId;
    name = other.name;
    dimensionId = other.dimensionId;
    x = other.x;
    y = other.y;
    z = other.z;
    enabled = other.enabled;
    settings = new WaypointSettings(other.settings.values());
  }

  @Override
  public String getGuid() {
    return guid;
  }

  @Override
  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDimensionId() {
    return dimensionId;
  }

  public void setDimensionId(String dimensionId) {
    this.dimensionId = dimensionId;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  /**
   * Coordinates are stored as given, with no range check.
   */
  public void setPosition(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** The colours, icon and show flags. */
  public WaypointSettings getSettings() {
    return settings;
  }
}
