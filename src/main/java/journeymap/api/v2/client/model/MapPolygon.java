package journeymap.api.v2.client.model;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2338;

/**
 * A ring of block positions in order, the closing point not repeated.
 */
public class MapPolygon {

    private final List<class_2338> points;

    public MapPolygon(class_2338... points) {
        this(Arrays.asList(points));
    }

    public MapPolygon(List<class_2338> points) {
        // An unmodifiable copy. A null list or a null point throws NullPointerException.
        this.points = List.copyOf(points);
    }

    public List<class_2338> getPoints() {
        return this.points;
    }
}
