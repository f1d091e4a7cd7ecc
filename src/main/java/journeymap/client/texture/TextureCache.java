package journeymap.client.texture;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Textures and images the maps draw.
 */
public final class TextureCache {

    private TextureCache() {
    }

    /**
     * Loads the image at the location from the resources; the caller owns and closes it.
     */
    public static class_1011 resolveImage(class_2960 location) throws IOException {
        try (InputStream in = class_310.method_1551().method_1478().open(location)) {
            if (in == null) {
                throw new FileNotFoundException("No image at " + location);
            }
            return class_1011.method_4309(in);
        }
    }
}
