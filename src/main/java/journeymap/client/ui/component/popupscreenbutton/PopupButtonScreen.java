package journeymap.client.ui.component.popupscreenbutton;

import java.util.function.Consumer;

import journeymap.client.ui.component.screens.AbstractPopupScreen;

import net.minecraft.class_2561;

/**
 * A popup that hands a response back to whoever opened it. Closing it any other way than through
 * setResponseAndClose hands nothing back.
 */
public abstract class PopupButtonScreen<R> extends AbstractPopupScreen {

    private Consumer<R> onClosed = response -> {
    };

    protected PopupButtonScreen(class_2561 title) {
        super(title);
    }

    /**
     * Sets what receives the response.
     */
    public void setOnClosed(Consumer<R> onClosed) {
        this.onClosed = onClosed;
    }

    /**
     * Closes the popup, then hands the response on, so the receiver runs with the screen beneath
     * current again.
     */
    protected void setResponseAndClose(R response) {
        method_25419();
        onClosed.accept(response);
    }
}
