package journeymap.client.ui.component.popupscreenbutton.imageselect;

import java.util.List;

import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.layouts.GridLayout;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.popupscreenbutton.colorpicker.ColorPickerButton;
import journeymap.client.ui.component.widgets.StringWidget;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_5244;

/**
 * Picks one of a set of images and the colour it is tinted with. The images are buttons named
 * after their files; the colour comes from a colour picker or is cleared to -1. OK answers with
 * the choice, Cancel with a cancelled response.
 */
public class ImageSelectionScreen extends PopupButtonScreen<ImageSelectionScreen.Response> {

    private static final int COLUMNS = 8;
    private static final int IMAGE_BUTTON_SIZE = 20;
    /**
     * The same -1 that the colour picker treats as an empty field.
     */
    private static final int CLEARED = -1;

    private final List<class_2960> images;
    private class_2960 selected;
    private int color;

    /**
     * The chosen image and tint (-1: cleared); when cancelled, the values are what the screen
     * held and are not meant to be used.
     */
    public record Response(boolean cancelled, int color, class_2960 resourceLocation) {
    }

    /**
     * Opens with the image (may be null) and the tint (-1 for none) selected.
     */
    public ImageSelectionScreen(class_2561 title, List<class_2960> images, class_2960 selected, int color) {
        super(title);
        this.images = images;
        this.selected = selected;
        this.color = color;
    }

    @Override
    protected void method_25426() {
        this.layout.defaultChildLayoutSetting().alignHorizontallyCenter();
        this.layout.addChild(new StringWidget(this.field_22785, this.field_22793));

        // A gap of 2 between image buttons, both across and down.
        GridLayout grid = new GridLayout();
        grid.columnSpacing(2);
        grid.rowSpacing(2);
        for (int i = 0; i < images.size(); i++) {
            class_2960 image = images.get(i);
            // Row-major, eight to a row: image 10 goes to row 1, column 2. Each button captures
            // its own image.
            grid.addChild(new Button(IMAGE_BUTTON_SIZE, IMAGE_BUTTON_SIZE, new class_2585(name(image)), b -> selected = image),
                    i / COLUMNS, i % COLUMNS);
        }
        this.layout.addChild(grid);

        LinearLayout colorRow = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        // The picker opens on the current tint, or empty once cleared. A cancelled pick leaves the
        // tint as it was.
        colorRow.addChild(new ColorPickerButton(IMAGE_BUTTON_SIZE, IMAGE_BUTTON_SIZE, () -> color, response -> {
            if (!response.canceled()) {
                color = response.color();
            }
        }));
        // After clearing, the colour picker opens with an empty field.
        colorRow.addChild(new Button(0, 20, new class_2588("jm.common.imageselect.clear_color"), b -> color = CLEARED));
        this.layout.addChild(colorRow);

        LinearLayout buttons = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        buttons.addChild(new Button(0, 20, new class_2588("jm.common.ok"),
                b -> setResponseAndClose(new Response(false, color, selected))));
        buttons.addChild(new Button(0, 20, class_5244.field_24335,
                b -> setResponseAndClose(new Response(true, color, selected))));
        this.layout.addChild(buttons);

        // Registered only after every child is added, so grid and row buttons are included.
        this.layout.visitWidgets(this::method_25411);
        this.repositionElements();
    }

    /**
     * The file name without its extension.
     */
    private static String name(class_2960 image) {
        String path = image.method_12832();
        // With no slash, lastIndexOf gives -1 and the whole path is kept. Only a trailing .png is
        // removed, so ui/img/waypoint/icon/star.png gives star.
        return path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.png$", "");
    }
}
