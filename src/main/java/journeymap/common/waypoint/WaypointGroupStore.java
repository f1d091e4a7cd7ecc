package journeymap.common.waypoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.Constants;
import journeymap.client.io.FileHandler;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.common.Journeymap;

import net.minecraft.class_310;

/**
 * The client's waypoint groups in the active scope, with the built-in groups, the global overlay
 * in the PLAYER scope, and the "all" pseudo-group. Changes are kept here at once and written
 * through the backend by bulkSave. Used on the client thread.
 */
public class WaypointGroupStore {

  /**
   * name stays "", so displayName shows the translated name.
   */
  public static final WaypointGroupImpl DEFAULT = new WaypointGroupImpl("journeymap_default");
  /** Every waypoint of the scope; never stored. */
  public static final WaypointGroupImpl ALL = new WaypointGroupImpl("journeymap_all");
  public static final String GLOBAL_DEFAULT = "journeymap_global_default";
  /**
   * LOCAL, PLAYER and PENDING scopes all start with these built-in groups.
   */
  private static final List<String> PLAYER_NATIVES = List.of(DEFAULT.getGuid(), "journeymap_death", "journeymap_temp");
  private static final WaypointGroupStore INSTANCE = new WaypointGroupStore();

  private final Map<String, WaypointGroupImpl> groups = new LinkedHashMap<>();
  private final Set<String> globalOverlay = new HashSet<>();
  private final List<Runnable> unsaved = new ArrayList<>();
  private WaypointBackend backend;

  public static WaypointGroupStore getInstance() {
    return INSTANCE;
  }

  /** Saves what is unsaved, then shows the scope's groups from the backend, the built-in ones first. */
  public void load(WaypointBackend from, WaypointScope scope) {
    // Pending changes go to the old backend before it is replaced.
    bulkSave();
    backend = from;
    groups.clear();
    globalOverlay.clear();
    boolean global = scope.type() == WaypointScope.Type.GLOBAL;
    (global ? List.of(GLOBAL_DEFAULT) : PLAYER_NATIVES).forEach(guid -> groups.put(guid, new WaypointGroupImpl(guid)));
    // Copies, so edits here reach the backend only through bulkSave.
    from.getGroups(scope).forEach(group -> groups.put(group.getGuid(), new WaypointGroupImpl(group)));
    if (scope.type() == WaypointScope.Type.PLAYER) {
      globalOverlay.add(GLOBAL_DEFAULT);
      // Overlay groups come last and replace a player group with the same guid.
      groups.put(GLOBAL_DEFAULT, new WaypointGroupImpl(GLOBAL_DEFAULT));
      for (WaypointGroupImpl group : from.getGroups(WaypointScope.GLOBAL)) {
        groups.put(group.getGuid(), new WaypointGroupImpl(group));
        globalOverlay.add(group.getGuid());
      }
    }
  }

  /** The group, with its waypoint ids as the waypoint store holds them; ALL has every waypoint. */
  public WaypointGroupImpl get(String guid) {
    updateWaypointIds();
    // ALL is not in groups, so getAll never includes it.
    return ALL.getGuid().equals(guid) ? ALL : groups.get(guid);
  }

  public Collection<WaypointGroupImpl> getAll() {
    updateWaypointIds();
    return new ArrayList<>(groups.values());
  }

  /** Adds or updates the group in the scope; an overlay group is written to the global scope. */
  public void put(WaypointGroup group, WaypointScope scope) {
    // The stored object keeps its identity, so holders of it see the update.
    WaypointGroupImpl stored = groups.computeIfAbsent(group.getGuid(), WaypointGroupImpl::new);
    // The group must be a WaypointGroupImpl, or the cast throws.
    stored.copyFrom((WaypointGroupImpl) group);
    WaypointScope to = globalOverlay.contains(group.getGuid()) ? WaypointScope.GLOBAL : scope;
    // Captured so a later load cannot redirect the change to another backend.
    WaypointBackend into = backend;
    // Writes stored as it is at bulkSave time, not as it is now.
    unsaved.add(() -> into.putGroup(to, stored));
  }

  /** Removes the group; its waypoints are deleted with it, or else moved to the scope's default group. */
  public void remove(WaypointGroup group, boolean delWaypoints, WaypointScope scope) {
    WaypointStore waypoints = WaypointStore.getInstance();
    boolean overlay = globalOverlay.contains(group.getGuid());
    // E.g. removing an overlay group in the PLAYER scope moves its waypoints to
    // journeymap_global_default.
    String fallback = overlay || scope.type() == WaypointScope.Type.GLOBAL ? GLOBAL_DEFAULT : DEFAULT.getGuid();
    for (ClientWaypointImpl wp : waypoints.getAll()) {
      if (group.getGuid().equals(wp.getGroupId())) {
        if (delWaypoints) {
          waypoints.remove(wp.getGuid());
        } else {
          wp.setGroupId(fallback);
          waypoints.put(wp);
        }
      }
    }
    // The waypoints change at once through WaypointStore; the group's removal waits for bulkSave.
    groups.remove(group.getGuid());
    WaypointScope to = overlay ? WaypointScope.GLOBAL : scope;
    WaypointBackend from = backend;
    unsaved.add(() -> from.removeGroup(to, group.getGuid()));
  }

  /**
   * Whether the waypoint may move into the group: not into ALL or the group it is in, and only
   * within the global overlay or within the scope's own groups.
   */
  public boolean canTransferWaypoint(WaypointGroup group, Waypoint waypoint) {
    // E.g. a PLAYER-scope waypoint cannot go into an overlay group, nor an overlay waypoint into a
    // player group.
    return !ALL.getGuid().equals(group.getGuid()) && !group.getGuid().equals(waypoint.getGroupId())
        && groups.containsKey(group.getGuid())
        && isGlobalOverlayGroup(group.getGuid()) == WaypointStore.getInstance().isGlobalOverlayWaypoint(waypoint.getGuid());
  }

  /** Whether the group comes from the global scope's overlay. */
  public boolean isGlobalOverlayGroup(String guid) {
    return globalOverlay.contains(guid);
  }

  /** Writes the unsaved changes through the backend they were made on. */
  public void bulkSave() {
    // Copied and cleared first, so a change made while saving waits for the next bulkSave instead
    // of this loop.
    List<Runnable> changes = new ArrayList<>(unsaved);
    unsaved.clear();
    changes.forEach(Runnable::run);
  }

  private void updateWaypointIds() {
    Collection<ClientWaypointImpl> all = WaypointStore.getInstance().getAll();
    ALL.setWaypointIds(all.stream().map(WaypointImpl::getGuid).toList());
    // A waypoint whose group id matches no group shows up only in ALL.
    groups.values().forEach(group -> group.setWaypointIds(all.stream()
        .filter(wp -> group.getGuid().equals(wp.getGroupId())).map(WaypointImpl::getGuid).toList()));
  }

  /** The built-in groups, which are never removed: their waypoints are. */
  public static boolean isNative(WaypointGroup group) {
    // GLOBAL_DEFAULT counts as built-in in every scope.
    return PLAYER_NATIVES.contains(group.getGuid()) || GLOBAL_DEFAULT.equals(group.getGuid());
  }

  /** The group's name; the built-in groups and ALL are named in the current language. */
  public static String displayName(WaypointGroup group) {
    boolean builtIn = isNative(group) || ALL.getGuid().equals(group.getGuid());
    // Only an empty name is translated, e.g. key "jm.waypoint.group.journeymap_death"; a renamed
    // built-in keeps its name.
    return builtIn && group.getName().isEmpty() ? Constants.getString("jm.waypoint.group." + group.getGuid()) : group.getName();
  }

  public static String displayDescription(WaypointGroup group) {
    return group.getDescription() == null ? "" : group.getDescription();
  }

  /** A display setting of the world, such as the last selected group; def when it is missing. */
  public static String getDisplaySetting(String key, String def) {
    return readDisplaySettings().getProperty(key, def);
  }

  public static void setDisplaySetting(String key, String value) {
    // Reads the whole file, sets one key and writes every key back.
    Properties settings = readDisplaySettings();
    settings.setProperty(key, value);
    File file = displaySettingsFile();
    // Without a world nothing is saved.
    if (file == null) return;
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      settings.store(out, null);
    } catch (IOException e) {
      Journeymap.getLogger().warn("Could not save waypoint display settings: {}", e.getMessage());
    }
  }

  private static Properties readDisplaySettings() {
    // A missing or unreadable file gives empty settings, so getDisplaySetting returns def.
    Properties settings = new Properties();
    File file = displaySettingsFile();
    if (file != null && file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        settings.load(in);
      } catch (IOException e) {
        Journeymap.getLogger().warn("Could not read waypoint display settings: {}", e.getMessage());
      }
    }
    return settings;
  }

  /** {@code <world's mod folder>/waypoints/display.properties}; null without a world. */
  private static File displaySettingsFile() {
    File dir = FileHandler.getWaypointDir(FileHandler.getJMWorldDir(class_310.method_1551()));
    return dir == null ? null : new File(dir, "display.properties");
  }
}
