package journeymap.client.texture;

import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Textures the screens draw, registered once with the game's texture manager.
 */
public final class TextureCache {

    /**
     * A single white pixel, tinted and stretched for colour swatches.
     */
    public static final class_2960 PIXEL = new class_2960("journeymap", "ui/img/pixel.png");

    private TextureCache() {
    }

    /**
     * The texture at the location, registered on first use.
     */
    public static class_1043 getTexture(class_2960 location) {
        class_1060 textures = class_310.method_1551().method_1531();
        class_1044 texture = textures.method_4619(location);
        if (texture == null) {
            texture = new class_1043();
            textures.method_4616(location, texture);
        }
        return (class_1043) texture;
    }
}
