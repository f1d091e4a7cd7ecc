/*
 * Builds a game text field at 0,0 with the given size and text, for a layout to position later.
 */
package journeymap.client.ui.component;

import journeymap.client.ui.component.layouts.LayoutElement;

import net.minecraft.class_2585;
import net.minecraft.class_327;
import net.minecraft.class_342;

/**
 * A one-line text field that layouts can place.
 */
public class TextBox extends class_342 implements LayoutElement {

    public TextBox(String text, class_327 font, int width, int height) {
        super(font, 0, 0, width, height, new class_2585(text));
        method_1852(text);
    }
}
