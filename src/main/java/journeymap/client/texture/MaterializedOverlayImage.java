package journeymap.client.texture;

import net.minecraft.class_1043;
import net.minecraft.class_2960;

/**
 * A shared overlay image as a texture registered under its location.
 */
public record MaterializedOverlayImage(class_2960 location, class_1043 texture) {
}
