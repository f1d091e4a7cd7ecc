package journeymap.client.ui.component.buttons;

import java.util.ArrayList;
import java.util.List;

import journeymap.client.ui.component.TooltipProvider;
import journeymap.client.ui.component.layouts.LayoutElement;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_5481;

/**
 * A text button with an optional tooltip.
 */
public class Button extends class_4185 implements LayoutElement, TooltipProvider {

    private static final int LABEL_PADDING = 5;
    private static final int DEFAULT_HEIGHT = 20;
    private static final int TOOLTIP_WIDTH = 200;

    private List<class_5481> tooltip;

    /**
     * A width of 0 fits the label with some padding; a height of 0 gives the usual 20.
     */
    public Button(int width, int height, class_2561 label, class_4241 onPress) {
        super(0, 0, width == 0 ? class_310.method_1551().field_1772.method_27525(label) + 2 * LABEL_PADDING : width,
                height == 0 ? DEFAULT_HEIGHT : height, label, onPress);
    }

    /**
     * Sets the tooltip; each string starts a new line and is wrapped.
     */
    public void setTooltip(String... lines) {
        tooltip = new ArrayList<>();
        for (String line : lines) {
            tooltip.addAll(class_310.method_1551().field_1772.method_1728(new class_2585(line), TOOLTIP_WIDTH));
        }
    }

    @Override
    public List<class_5481> getWrappedTooltip() {
        return tooltip;
    }
}
