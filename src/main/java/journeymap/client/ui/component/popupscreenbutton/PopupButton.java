package journeymap.client.ui.component.popupscreenbutton;

import java.util.function.Consumer;
import java.util.function.Supplier;

import journeymap.client.ui.component.buttons.Button;

import net.minecraft.class_2561;

/**
 * A button that opens a fresh popup over the current screen on each press and passes the popup's
 * response to the callback.
 */
public class PopupButton<T> extends Button {

    public PopupButton(int width, int height, class_2561 label, Supplier<? extends PopupButtonScreen<T>> popup,
                       Consumer<T> onResponse) {
        super(width, height, label, button -> {
            // A new popup on every press, so nothing carries over from the last one.
            PopupButtonScreen<T> screen = popup.get();
            // The callback is set before the popup is shown, so a response cannot be missed.
            screen.setOnClosed(onResponse);
            screen.display();
        });
    }
}
