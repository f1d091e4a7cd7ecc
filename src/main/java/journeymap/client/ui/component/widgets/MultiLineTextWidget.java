package journeymap.client.ui.component.widgets;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_5481;

/**
 * A text wrapped into lines no wider than a maximum width; the widget takes the size of the lines.
 */
public class MultiLineTextWidget extends StringWidget {

    private final class_327 font;
    /**
     * Whether each line is drawn centred in the widget rather than from its left edge.
     */
    private boolean centered;

    public MultiLineTextWidget(class_2561 text, class_327 font) {
        super(text, font);
        this.font = font;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        // Wraps the message at maxWidth; each wrapped line is one entry of the list.
        List<class_5481> lines = font.method_1728(method_25369(), maxWidth);
        // The width is the widest wrapped line, which can be less than maxWidth, and 0 when there
        // are no lines.
        this.field_22758 = lines.stream().mapToInt(font::method_30880).max().orElse(0);
        // One font line per wrapped line, e.g. 3 lines at line height 9 give a height of 27.
        this.field_22759 = lines.size() * font.field_2000;
        return this;
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }
}
