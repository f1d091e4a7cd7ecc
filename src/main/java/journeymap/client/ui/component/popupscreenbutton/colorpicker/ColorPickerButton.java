package journeymap.client.ui.component.popupscreenbutton.colorpicker;

import java.util.function.Consumer;
import java.util.function.IntSupplier;

import journeymap.client.ui.component.buttons.Button;

import net.minecraft.class_2588;

/**
 * A button that opens a colour picker, starting from the colour the supplier gives at that moment,
 * and passes the picker's response to the callback.
 */
public class ColorPickerButton extends Button {

    public ColorPickerButton(int width, int height, IntSupplier color, Consumer<ColorPickerScreen.ColorPickerResponse> onPicked) {
        super(width, height, new class_2588("jm.common.colorpicker.title"), button -> {
            // The colour is read on each press rather than when the button is built, so the picker
            // opens on the current value. A value of -1 opens it with an empty field.
            ColorPickerScreen picker = new ColorPickerScreen(color.getAsInt());
            picker.setOnClosed(onPicked);
            picker.display();
        });
    }
}
