package journeymap.client.texture;

import net.minecraft.class_1011;

/**
 * Native image helpers.
 */
final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * A new image with the same format, size and pixels.
     */
    static class_1011 copyImage(class_1011 source) {
        // Same width and height as the source, so the pixel copy fits.
        class_1011 copy = new class_1011(source.method_4307(), source.method_4323(), false);
        // The copy belongs to the caller, who must close it.
        copy.method_4317(source);
        return copy;
    }
}
