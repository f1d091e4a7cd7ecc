package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapImage;

import net.minecraft.class_2338;

/**
 * An icon at a block; a move made with setPoint shows on the map at the next show.
 */
public class MarkerOverlay extends Overlay {

    private class_2338 point;
    private final MapImage icon;

    public MarkerOverlay(String modId, class_2338 point, MapImage icon) {
        // A marker starts with no dimension. Until setDimension is called, it is filed under the
        // null dimension.
        super(modId, null);
        this.point = point;
        this.icon = icon;
    }

    public class_2338 getPoint() {
        return this.point;
    }

    /**
     * Changes only the field. The map moves the marker at the next show, which compares this point
     * with the installed state.
     */
    public MarkerOverlay setPoint(class_2338 point) {
        this.point = point;
        return this;
    }

    public MapImage getIcon() {
        return this.icon;
    }
}
