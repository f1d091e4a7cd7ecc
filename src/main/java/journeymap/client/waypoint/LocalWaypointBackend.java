/*
 * Keeps the world's groups and waypoints in two guid-keyed maps, loaded once from the file by the
 * constructor. Every put or remove changes a map and then rewrites the whole file from both maps.
 * The scope argument is ignored everywhere, so all scopes share this one set. With no folder, the
 * maps live only in memory.
 */
package journeymap.client.waypoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import journeymap.common.waypoint.WaypointBackend;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointNbt;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointScopeDescriptor;

/**
 * The world's waypoints in its local file, {@code <world's mod folder>/waypoints/WaypointData.dat};
 * its one scope is LOCAL. Each change writes the file.
 */
public class LocalWaypointBackend implements WaypointBackend {

    private final File file;
    /**
     * Insertion order is kept, so reads and the file list entries in the order they were first
     * added. Replacing an existing guid keeps its place.
     */
    private final Map<String, WaypointGroupImpl> groups = new LinkedHashMap<>();
    private final Map<String, WaypointImpl> waypoints = new LinkedHashMap<>();

    /**
     * Reads the file in the folder, if there is one; a null folder (no world) keeps the waypoints
     * in memory.
     */
    public LocalWaypointBackend(File waypointDir) {
        this.file = waypointDir == null ? null : new File(waypointDir, "WaypointData.dat");
        // A missing file just means an empty start. A read or parse failure is rethrown unchecked,
        // so construction fails instead of starting empty.
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                var data = WaypointExporter.readDat(in);
                groups.putAll(WaypointNbt.readGroups(data));
                waypoints.putAll(WaypointNbt.readWaypoints(data));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public WaypointScope getDefaultScope() {
        return WaypointScope.LOCAL;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public List<WaypointScopeDescriptor> getAvailableScopes() {
        return List.of(new WaypointScopeDescriptor(WaypointScope.LOCAL, false));
    }

    @Override
    public Collection<WaypointGroupImpl> getGroups(WaypointScope scope) {
        // This returns the map's live values view, so later puts and removes show through it.
        return groups.values();
    }

    @Override
    public Collection<WaypointImpl> getWaypoints(WaypointScope scope) {
        return waypoints.values();
    }

    @Override
    public void putGroup(WaypointScope scope, WaypointGroupImpl group) {
        // The entry is keyed by guid, so putting a group with an existing guid replaces the old
        // one.
        groups.put(group.getGuid(), new WaypointGroupImpl(group));
        save();
    }

    @Override
    public void removeGroup(WaypointScope scope, String guid) {
        groups.remove(guid);
        save();
    }

    @Override
    public void putWaypoint(WaypointScope scope, WaypointImpl waypoint) {
        // As with groups, a waypoint with an existing guid replaces the stored one and keeps its
        // place in the order.
        waypoints.put(waypoint.getGuid(), new WaypointImpl(waypoint));
        save();
    }

    @Override
    public void removeWaypoint(WaypointScope scope, String guid) {
        waypoints.remove(guid);
        save();
    }

    private void save() {
        if (file == null) return;
        // Missing parent folders are created before each write.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates the file, so each save holds exactly the current maps. A
        // failed write is rethrown unchecked.
        try (OutputStream out = new FileOutputStream(file)) {
            WaypointExporter.writeDat(new ArrayList<>(waypoints.values()), new ArrayList<>(groups.values()), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
