/*
 * An image to stretch between two block corners in a dimension. The corners and the MapImage
 * reference are final, so other corners or another image need a new overlay. ClientAPI builds a
 * DrawImageStep from it and leases the MapImage's in-memory image when it has one.
 */
package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapImage;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/**
 * An image stretched over the blocks between two corners.
 */
public class ImageOverlay extends Overlay {

    private final class_2338 northWestPoint;
    private final class_2338 southEastPoint;
    private final MapImage image;

    public ImageOverlay(String modId, class_5321<class_1937> dimension, class_2338 northWestPoint, class_2338 southEastPoint, MapImage image) {
        super(modId, dimension);
        this.northWestPoint = northWestPoint;
        this.southEastPoint = southEastPoint;
        this.image = image;
    }

    public class_2338 getNorthWestPoint() {
        return this.northWestPoint;
    }

    public class_2338 getSouthEastPoint() {
        return this.southEastPoint;
    }

    public MapImage getImage() {
        return this.image;
    }
}
