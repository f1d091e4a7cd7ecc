package journeymap.client.ui.component.popupscreenbutton;

import java.util.function.Consumer;

import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.layouts.LayoutElement;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.screens.AbstractPopupScreen;
import journeymap.client.ui.component.widgets.MultiLineTextWidget;

import net.minecraft.class_2561;
import net.minecraft.class_5244;

/**
 * A popup that hands a response back to whoever opened it. Closing it any other way than through
 * setResponseAndClose hands nothing back.
 */
public abstract class PopupButtonScreen<R> extends AbstractPopupScreen {

    /**
     * Does nothing until setOnClosed is called, so a response with no receiver is dropped.
     */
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

    /**
     * Lays out the title, the content and a row of the confirm button and Cancel (which closes with
     * no response), registers their widgets and centres them. Returns the confirm button.
     */
    protected Button buildLayout(class_2561 confirmLabel, Runnable onConfirm, LayoutElement... content) {
        // Changes the shared default, so everything added below without its own settings is
        // centred.
        layout.defaultChildLayoutSetting().alignHorizontallyCenter();
        // The title wraps at a width of 200.
        layout.addChild(new MultiLineTextWidget(field_22785, field_22793).setMaxWidth(200).setCentered(true));
        for (LayoutElement element : content) {
            layout.addChild(element);
        }
        // The button row is added last, so it sits below the content, with a gap of 4 between the
        // buttons.
        LinearLayout buttons = layout.addChild(LinearLayout.horizontal(4));
        Button confirm = buttons.addChild(new Button(0, 20, confirmLabel, button -> onConfirm.run()));
        buttons.addChild(new Button(0, 20, class_5244.field_24335, button -> method_25419()));
        // Registered only after every child is added, so widgets of nested layouts are included.
        layout.visitWidgets(this::method_25411);
        // Laid out after all children are in place, so the centring sees the full size.
        repositionElements();
        return confirm;
    }
}
