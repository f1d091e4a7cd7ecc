package journeymap.client.waypoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointNbt;

import net.minecraft.class_2487;
import net.minecraft.class_2507;

/**
 * The world's local waypoint file, {@code WaypointData.dat}: its groups and waypoints as one
 * compressed compound.
 */
public final class WaypointExporter {

    private WaypointExporter() {
    }

    /**
     * Writes the file's content; the stream is left open.
     */
    public static void writeDat(List<WaypointImpl> waypoints, List<WaypointGroupImpl> groups, OutputStream out) throws IOException {
        // The argument order (groups, waypoints) differs from this method's parameters.
        class_2507.method_10634(WaypointNbt.write(groups, waypoints), out);
    }

    /**
     * Reads what writeDat wrote: {@code {"groups": ..., "waypoints": ...}}.
     */
    public static class_2487 readDat(InputStream in) throws IOException {
        // The caller closes the stream.
        return class_2507.method_10629(in);
    }
}
