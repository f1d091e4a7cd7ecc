package journeymap.client.ui.component.widgets;

import journeymap.client.ui.component.layouts.LayoutElement;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_339;

/**
 * A one-line label, as wide as its text. It takes no clicks.
 */
public class StringWidget extends class_339 implements LayoutElement {

    public StringWidget(class_2561 text, class_327 font) {
        // Starts at 0,0, as wide as the text and one font line high, until a layout places it.
        super(0, 0, font.method_27525(text), font.field_2000, text);
        // Inactive, so clicks pass it by.
        this.field_22763 = false;
    }
}
