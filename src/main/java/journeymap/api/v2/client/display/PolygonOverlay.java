/*
 * A filled and outlined area made of a final outer ring and final shape properties, plus holes
 * that can be replaced later. ClientAPI turns it into a DrawPolygonStep: a fill image is leased
 * and materialized as a shared texture, otherwise the fill location is borrowed.
 */
package journeymap.api.v2.client.display;

import java.util.List;

import javax.annotation.Nullable;

import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * An area with optional holes, filled and outlined as its shape properties say.
 */
public class PolygonOverlay extends Overlay {

    private final ShapeProperties shapeProperties;
    private final MapPolygon outerArea;
    @Nullable
    private List<MapPolygon> holes;

    public PolygonOverlay(String modId, class_5321<class_1937> dimension, ShapeProperties shapeProperties, MapPolygon outerArea) {
        super(modId, dimension);
        this.shapeProperties = shapeProperties;
        this.outerArea = outerArea;
    }

    public ShapeProperties getShapeProperties() {
        return this.shapeProperties;
    }

    public MapPolygon getOuterArea() {
        return this.outerArea;
    }

    @Nullable
    public List<MapPolygon> getHoles() {
        return this.holes;
    }

    /**
     * Holes can change after construction, so the setter flags a rerender; null means no holes.
     */
    public PolygonOverlay setHoles(@Nullable List<MapPolygon> holes) {
        this.holes = holes;
        flagForRerender();
        return this;
    }
}
