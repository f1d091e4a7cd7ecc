package journeymap.client.ui.component.widgets;

import net.minecraft.class_2561;
import net.minecraft.class_327;

/**
 * A label of a fixed width whose text keeps its own style, aligned left or right in that width.
 */
public class ColoredStringWidget extends StringWidget {

    /**
     * Where the text sits in the width: 0 left, 1 right.
     */
    private float alignment;

    public ColoredStringWidget(class_2561 text, int width, class_327 font) {
        super(text, font);
        // The super constructor sized the widget to its text; this sets the fixed width in its
        // place.
        method_25358(width);
    }

    /**
     * Returns this, so the alignment can be chained onto the constructor.
     */
    public ColoredStringWidget alignLeft() {
        alignment = 0;
        return this;
    }

    public ColoredStringWidget alignRight() {
        alignment = 1;
        return this;
    }
}
