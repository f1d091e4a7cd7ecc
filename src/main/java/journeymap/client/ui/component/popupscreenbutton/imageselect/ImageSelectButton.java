package journeymap.client.ui.component.popupscreenbutton.imageselect;

import java.util.function.Consumer;
import java.util.function.Supplier;

import journeymap.client.ui.component.popupscreenbutton.PopupButton;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * A button showing an image tinted with a colour; a press opens the image picker the supplier
 * builds and passes its response to the callback.
 */
public class ImageSelectButton<T> extends PopupButton<T> {

    /**
     * The image shown; null shows none.
     */
    private class_2960 location;
    /**
     * The tint, RGB; -1 shows the image as it is.
     */
    private int color;

    /**
     * The image size and the flag only shape the drawing, and nothing is drawn in this build, so
     * they are not kept.
     */
    public ImageSelectButton(int width, int height, int imageWidth, int imageHeight, class_2960 location, int color,
                             class_2561 title, boolean drawFlag, Supplier<? extends PopupButtonScreen<T>> picker,
                             Consumer<T> onPicked) {
        // The supplier is called on every press, so a picker built there sees the values of that
        // moment.
        super(width, height, title, picker, onPicked);
        this.location = location;
        this.color = color;
    }

    /**
     * Stored as given; -1 means no tint.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Null is accepted and shows no image.
     */
    public void setLocation(class_2960 location) {
        this.location = location;
    }
}
