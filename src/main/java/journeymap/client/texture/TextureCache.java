package journeymap.client.texture;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Textures and images the maps and screens draw.
 */
public final class TextureCache {

    /**
     * A single white pixel, tinted and stretched for colour swatches.
     */
    public static final class_2960 PIXEL = uiImage("pixel.png");
    /**
     * The sprites of the edit (options) and delete buttons.
     */
    public static final class_2960 OPTIONS_SPRITE = uiImage("sprite/options.png");
    /**
     * Sprite of the delete button.
     */
    public static final class_2960 X_OUTLINE_SPRITE = uiImage("sprite/x_outline.png");
    /**
     * The badge behind the count of dragged waypoints.
     */
    public static final class_2960 MobIconBG = uiImage("mob_icon_bg.png");

    private TextureCache() {
    }

    /**
     * A UI image, by its file name under {@code ui/img}.
     */
    public static class_2960 uiImage(String file) {
        // Namespace journeymap: "pixel.png" becomes journeymap:ui/img/pixel.png.
        return new class_2960("journeymap", "ui/img/" + file);
    }

    /**
     * Loads the image at the location from the resources; the caller owns and closes it.
     */
    public static class_1011 resolveImage(class_2960 location) throws IOException {
        // The stream closes once decoding ends, or on failure; the image does not depend on it.
        try (InputStream in = class_310.method_1551().method_1478().open(location)) {
            if (in == null) {
                // A missing stream is reported as an IOException, like other read failures.
                throw new FileNotFoundException("No image at " + location);
            }
            return class_1011.method_4309(in);
        }
    }

    /**
     * The texture of the image at the location, registered with the game on first use.
     */
    public static class_1043 getTexture(class_2960 location) {
        class_1060 textures = class_310.method_1551().method_1531();
        class_1044 texture = textures.method_4619(location);
        // The image is loaded only on the first call; later calls return the registered texture.
        if (texture == null) {
            try {
                texture = new class_1043(resolveImage(location));
            } catch (IOException e) {
                // Wrapped unchecked, so drawing code needs no throws clause.
                throw new UncheckedIOException(e);
            }
            // From here the game's texture manager holds the texture under this location.
            textures.method_4616(location, texture);
        }
        // Whatever is registered under the location must be a class_1043, else this cast throws.
        return (class_1043) texture;
    }
}
