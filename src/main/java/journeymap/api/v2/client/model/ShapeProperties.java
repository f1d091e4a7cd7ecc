package journeymap.api.v2.client.model;

import javax.annotation.Nullable;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

/**
 * How a polygon is filled and outlined. Colours are RGB without alpha; opacities run from 0 to 1.
 * A new one is empty: nothing is drawn until a fill or stroke is set.
 */
public class ShapeProperties {

    @Nullable
    private class_1011 image;
    @Nullable
    private class_2960 imageLocation;
    /**
     * Colours, opacities and stroke width all start at zero, which is why a new instance draws
     * nothing.
     */
    private int fillColor;
    private float fillOpacity;
    private int strokeColor;
    private float strokeOpacity;
    private float strokeWidth;
    /**
     * CENTER unless set otherwise.
     */
    private StrokePosition strokePosition = StrokePosition.CENTER;

    @Nullable
    public class_1011 getImage() {
        return this.image;
    }

    /**
     * A fill image. The caller keeps it and closes it; the maps draw a copy.
     */
    public ShapeProperties setImage(@Nullable class_1011 image) {
        // When set, this is used at show and the image location is ignored.
        this.image = image;
        return this;
    }

    @Nullable
    public class_2960 getImageLocation() {
        return this.imageLocation;
    }

    /**
     * A fill texture by resource location.
     */
    public ShapeProperties setImageLocation(@Nullable class_2960 imageLocation) {
        // Used only when no fill image is set.
        this.imageLocation = imageLocation;
        return this;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    /**
     * Stored as given, for example 0xFF8800. Nothing here strips alpha bits or checks the range.
     */
    public ShapeProperties setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public float getFillOpacity() {
        return this.fillOpacity;
    }

    /**
     * Not clamped. A value outside 0 to 1 is stored as given, and the same holds for stroke
     * opacity.
     */
    public ShapeProperties setFillOpacity(float fillOpacity) {
        this.fillOpacity = fillOpacity;
        return this;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public ShapeProperties setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public float getStrokeOpacity() {
        return this.strokeOpacity;
    }

    public ShapeProperties setStrokeOpacity(float strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
        return this;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public ShapeProperties setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public StrokePosition getStrokePosition() {
        return this.strokePosition;
    }

    /**
     * Stored as given, with no null check.
     */
    public ShapeProperties setStrokePosition(StrokePosition strokePosition) {
        this.strokePosition = strokePosition;
        return this;
    }

    /**
     * Where the stroke sits relative to the polygon's edge.
     */
    public enum StrokePosition {
        CENTER,
        INSIDE,
        OUTSIDE
    }
}
