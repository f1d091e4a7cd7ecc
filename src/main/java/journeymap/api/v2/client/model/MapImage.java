package journeymap.api.v2.client.model;

import javax.annotation.Nullable;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

/**
 * An image for an overlay: a texture by location, or a native image the plugin keeps and closes.
 */
public class MapImage {

    /**
     * Each constructor sets exactly one of location and image. The other stays null.
     */
    @Nullable
    private final class_2960 location;
    @Nullable
    private final class_1011 image;
    private final int width;
    private final int height;
    private double anchorX;
    private double anchorY;
    /**
     * Smooth scaling unless setBlur(false) is called.
     */
    private boolean blur = true;

    /**
     * An image from a texture resource, drawn width by height pixels.
     */
    public MapImage(class_2960 location, int width, int height) {
        // The drawn size comes from the arguments. Nothing is read from the texture.
        this.location = location;
        this.image = null;
        this.width = width;
        this.height = height;
    }

    /**
     * An in-memory image, drawn at its own size. The overlay does not own it.
     */
    public MapImage(class_1011 image) {
        this.location = null;
        this.image = image;
        // Width and height are read once here. Later changes to the native image do not change
        // them.
        this.width = image.method_4307();
        this.height = image.method_4323();
    }

    @Nullable
    public class_2960 getLocation() {
        return this.location;
    }

    @Nullable
    public class_1011 getImage() {
        return this.image;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * The pixel of the image that sits on the overlay's point.
     */
    public double getAnchorX() {
        return this.anchorX;
    }

    public double getAnchorY() {
        return this.anchorY;
    }

    /**
     * Puts the image's centre on the overlay's point.
     */
    public MapImage centerAnchors() {
        // Half the size in pixels. For example, a 16 by 9 image anchors at 8.0, 4.5. Until this is
        // called, both anchors are 0.
        this.anchorX = this.width / 2.0;
        this.anchorY = this.height / 2.0;
        return this;
    }

    public boolean isBlur() {
        return this.blur;
    }

    /**
     * Smooth (true) or pixelated (false) scaling.
     */
    public MapImage setBlur(boolean blur) {
        this.blur = blur;
        return this;
    }
}
