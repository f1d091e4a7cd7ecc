package journeymap.common.waypoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The display settings of a waypoint or a group, by key: colours, icon, the show flags, a group's
 * override flags, and a group's display settings such as {@code "wp_sort"}. Only values that were
 * set are held, so an unset key reads as its default.
 */
public class WaypointSettings {

  private final Map<String, String> values;

  public WaypointSettings(Map<String, String> values) {
    // Copied, so later changes to the given map do not reach these settings.
    this.values = new HashMap<>(values);
  }

  /** The colour (RGB), or null when unset. */
  public Integer getColor(String key) {
    String value = values.get(key);
    // Stored as a decimal string, e.g. setColor(key, 0xFF0000) stores "16711680".
    return value == null ? null : Integer.valueOf(value);
  }

  public void setColor(String key, Integer rgb) {
    setDisplaySetting(key, rgb == null ? null : String.valueOf(rgb));
  }

  public boolean getFlag(String key, boolean defaultValue) {
    // A missing key reads as the default; any value but "true", ignoring case, reads as false.
    return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
  }

  public void setFlag(String key, boolean flag) {
    setDisplaySetting(key, String.valueOf(flag));
  }

  public String getDisplaySetting(String key, String defaultValue) {
    return values.getOrDefault(key, defaultValue);
  }

  /** Sets the value; null removes it. */
  public void setDisplaySetting(String key, String value) {
    if (value == null) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
  }

  /** A copy of the values that were set. */
  public Map<String, String> values() {
    // A copy: changing it leaves the settings as they are.
    return new HashMap<>(values);
  }
}
