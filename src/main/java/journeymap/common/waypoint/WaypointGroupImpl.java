package journeymap.common.waypoint;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import journeymap.api.v2.common.waypoint.WaypointGroup;

/**
 * A waypoint group as the server stores it.
 */
public class WaypointGroupImpl implements WaypointGroup {

  private final String guid;
  private String name = "";
  private String description;
  private String tag;
  private boolean enabled = true;
  /**
   * Insertion order kept, duplicates dropped.
   */
  private final Set<String> waypointIds = new LinkedHashSet<>();
  /**
   * Each group holds its own settings; copyFrom copies rather than shares them.
   */
  private WaypointSettings settings = new WaypointSettings(Map.of());

  public WaypointGroupImpl(String guid) {
    this.guid = guid;
  }

  public WaypointGroupImpl(String guid, String name) {
    this(guid);
    this.name = name;
  }

  /** A copy of the other group under its own guid. */
  public WaypointGroupImpl(WaypointGroupImpl other) {
    // The copy keeps the other's guid.
    this(other.guid);
    copyFrom(other);
  }

  /** Takes every field but the guid from the other group. */
  public void copyFrom(WaypointGroupImpl other) {
    name = other.name;
    description = other.description;
    tag = other.tag;
    enabled = other.enabled;
    // Cleared first so ids missing from the other group do not linger.
    waypointIds.clear();
    waypointIds.addAll(other.waypointIds);
    settings = new WaypointSettings(other.settings.values());
  }

  @Override
  public String getGuid() {
    return guid;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** The guids of the group's waypoints; the stores keep it in step with the waypoints. */
  @Override
  public Set<String> getWaypointIds() {
    // The live set: changes through it change the group.
    return waypointIds;
  }

  public void setWaypointIds(Collection<String> ids) {
    waypointIds.clear();
    waypointIds.addAll(ids);
  }

  @Override
  public boolean colorOverride() {
    // False unless "override_icon_color" was set to true.
    return settings.getFlag("override_icon_color", false);
  }

  @Override
  public Integer getColor() {
    // Null when "icon_color" is unset; a non-numeric value makes Integer.valueOf throw.
    return settings.getColor("icon_color");
  }

  /** The colours, icon, show and override flags, and the group's display settings. */
  public WaypointSettings getSettings() {
    return settings;
  }
}
