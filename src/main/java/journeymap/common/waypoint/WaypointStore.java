package journeymap.common.waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.io.FileHandler;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.client.waypoint.LocalWaypointBackend;

import net.minecraft.class_310;

/**
 * The client's waypoints in the active scope. In the PLAYER scope the global scope's waypoints are
 * shown too, as an overlay. Changes are kept here at once and written through the backend by
 * bulkSave.
 */
public class WaypointStore {

  private static final WaypointStore INSTANCE = new WaypointStore();
  private static volatile Runnable onScopeDataChanged;

  private final Map<String, ClientWaypointImpl> waypoints = new LinkedHashMap<>();
  private final Set<String> globalOverlay = new HashSet<>();
  private final List<Runnable> unsaved = new ArrayList<>();
  private WaypointBackend backend;
  private WaypointScope activeScope;

  public static WaypointStore getInstance() {
    return INSTANCE;
  }

  /** The one listener told when the scope's data changed; a new one replaces the old, null clears it. */
  public static void setOnScopeDataChanged(Runnable listener) {
    onScopeDataChanged = listener;
  }

  public static void fireScopeDataChanged() {
    Runnable listener = onScopeDataChanged;
    if (listener != null) listener.run();
  }

  /** Saves what is unsaved, then shows the scope's waypoints from the backend. */
  public synchronized void load(WaypointBackend from, WaypointScope scope) {
    bulkSave();
    backend = from;
    activeScope = scope;
    waypoints.clear();
    globalOverlay.clear();
    from.getWaypoints(scope).forEach(wp -> waypoints.put(wp.getGuid(), new ClientWaypointImpl(wp)));
    if (scope.type() == WaypointScope.Type.PLAYER) {
      for (WaypointImpl wp : from.getWaypoints(WaypointScope.GLOBAL)) {
        waypoints.put(wp.getGuid(), new ClientWaypointImpl(wp));
        globalOverlay.add(wp.getGuid());
      }
    }
  }

  public WaypointScope getActiveScope() {
    return activeScope;
  }

  public synchronized Collection<ClientWaypointImpl> getAll() {
    return new ArrayList<>(waypoints.values());
  }

  public synchronized ClientWaypointImpl get(String guid) {
    return waypoints.get(guid);
  }

  /** Adds or updates the waypoint; an overlay waypoint is written to the global scope. */
  public synchronized void put(ClientWaypointImpl waypoint) {
    waypoints.put(waypoint.getGuid(), waypoint);
    WaypointScope scope = scopeOf(waypoint.getGuid());
    WaypointBackend to = backend;
    unsaved.add(() -> to.putWaypoint(scope, waypoint));
  }

  public synchronized void remove(String guid) {
    if (waypoints.remove(guid) != null) {
      WaypointScope scope = scopeOf(guid);
      globalOverlay.remove(guid);
      WaypointBackend to = backend;
      unsaved.add(() -> to.removeWaypoint(scope, guid));
    }
  }

  /** Empties a native group, which itself is never removed: its waypoints are deleted. */
  public synchronized void remove(WaypointGroup group, WaypointScope scope) {
    getAll().stream().filter(wp -> group.getGuid().equals(wp.getGroupId())).forEach(wp -> remove(wp.getGuid()));
  }

  /** Whether the waypoint comes from the global scope's overlay; such waypoints are never shared or exported. */
  public synchronized boolean isGlobalOverlayWaypoint(String guid) {
    return globalOverlay.contains(guid);
  }

  /**
   * On the server's backend, the waypoints of the world's local file that the active scope does
   * not hold.
   */
  public synchronized ExternalWaypoints getExternalWaypoints() {
    if (backend == null || !backend.isRemote()) {
      return new ExternalWaypoints(List.of());
    }
    var local = new LocalWaypointBackend(FileHandler.getWaypointDir(FileHandler.getJMWorldDir(class_310.method_1551())));
    return new ExternalWaypoints(local.getWaypoints(WaypointScope.LOCAL).stream()
        .filter(wp -> !waypoints.containsKey(wp.getGuid()))
        .map(ClientWaypointImpl::new)
        .toList());
  }

  /** Writes the unsaved changes through the backend they were made on. */
  public synchronized void bulkSave() {
    List<Runnable> changes = new ArrayList<>(unsaved);
    unsaved.clear();
    changes.forEach(Runnable::run);
  }

  private WaypointScope scopeOf(String guid) {
    return globalOverlay.contains(guid) ? WaypointScope.GLOBAL : activeScope;
  }

  /**
   * Waypoints from outside the active scope that could be imported into it.
   */
  public record ExternalWaypoints(List<ClientWaypointImpl> waypoints) {

    public boolean hasExternalWaypoints() {
      return !waypoints.isEmpty();
    }
  }
}
