package journeymap.api.common;

import java.util.Objects;

import javax.annotation.Nullable;

import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.model.MapImage;

import net.minecraft.class_1011;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * What a marker's installed step was built from: its dimension, its point and its icon's source.
 * The rest of the marker is read when drawing.
 */
record MarkerOverlayState(
    @Nullable class_5321<class_1937> dimension,
    class_2338 point,
    @Nullable class_2960 iconLocation,
    @Nullable class_1011 iconImage) {

    /**
     * The icon's image is kept by reference. A change to that image's pixels is therefore not a
     * change of state.
     */
    static MarkerOverlayState capture(MarkerOverlay marker) {
        MapImage icon = marker.getIcon();
        return new MarkerOverlayState(
            marker.getDimension(),
            marker.getPoint(),
            icon == null ? null : icon.getLocation(),
            icon == null ? null : icon.getImage());
    }

    /**
     * True when only the point differs, so the installed step can move.
     */
    boolean differsOnlyInPoint(MarkerOverlayState other) {
        // False when the points are equal as well. The icon image is compared by identity, so a
        // different image with the same pixels still needs a new step.
        return !Objects.equals(this.point, other.point)
            && Objects.equals(this.dimension, other.dimension)
            && Objects.equals(this.iconLocation, other.iconLocation)
            && this.iconImage == other.iconImage;
    }
}
