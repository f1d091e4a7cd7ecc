package journeymap.api.v2.client.display;

import javax.annotation.Nullable;

import journeymap.api.v2.client.model.TextProperties;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * An overlay a plugin puts on the maps: its dimension, label and tooltip, and a pending rerender
 * request.
 */
public abstract class Overlay {

    /**
     * Overlays are map keys by identity, since neither equals nor hashCode is overridden.
     */
    private final String modId;
    @Nullable
    private class_5321<class_1937> dimension;
    @Nullable
    private String label;
    @Nullable
    private String title;
    private final TextProperties textProperties = new TextProperties();
    /**
     * Volatile, so a flag set on one thread is seen by another that reads or clears it.
     */
    private volatile boolean needsRerender;

    protected Overlay(String modId, @Nullable class_5321<class_1937> dimension) {
        this.modId = modId;
        this.dimension = dimension;
    }

    public String getModId() {
        return this.modId;
    }

    /**
     * The overlay kind, for messages.
     */
    public String getDisplayType() {
        return getClass().getSimpleName();
    }

    @Nullable
    public class_5321<class_1937> getDimension() {
        return this.dimension;
    }

    /**
     * Unlike the text setters, this does not flag a rerender. The new dimension is used when the
     * overlay is next shown.
     */
    public Overlay setDimension(class_5321<class_1937> dimension) {
        this.dimension = dimension;
        return this;
    }

    /**
     * The text drawn at the overlay.
     */
    @Nullable
    public String getLabel() {
        return this.label;
    }

    /**
     * Label and title changes flag a rerender at once, with no new show needed.
     */
    public Overlay setLabel(@Nullable String label) {
        this.label = label;
        flagForRerender();
        return this;
    }

    /**
     * The tooltip text.
     */
    @Nullable
    public String getTitle() {
        return this.title;
    }

    public Overlay setTitle(@Nullable String title) {
        this.title = title;
        flagForRerender();
        return this;
    }

    public TextProperties getTextProperties() {
        return this.textProperties;
    }

    /**
     * Asks the maps to draw the overlay anew.
     */
    public void flagForRerender() {
        this.needsRerender = true;
    }

    public boolean getNeedsRerender() {
        return this.needsRerender;
    }

    public void clearFlagForRerender() {
        this.needsRerender = false;
    }
}
