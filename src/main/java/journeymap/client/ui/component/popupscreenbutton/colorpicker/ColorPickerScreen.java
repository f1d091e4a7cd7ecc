package journeymap.client.ui.component.popupscreenbutton.colorpicker;

import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.widgets.StringWidget;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_327;
import net.minecraft.class_5244;

/**
 * Picks a colour: the user types it as hex RGB (up to six digits) and presses OK. OK with the
 * field empty does nothing; Cancel answers with a cancelled response.
 */
public class ColorPickerScreen extends PopupButtonScreen<ColorPickerScreen.ColorPickerResponse> {

    private static final int KEY_BACKSPACE = 259;

    private final int color;

    /**
     * The picked colour, RGB, or a cancelled pick whose colour is the one the picker started from.
     */
    public record ColorPickerResponse(boolean canceled, int color) {
    }

    /**
     * Starts from the colour, RGB; -1 starts with the field empty.
     */
    public ColorPickerScreen(int color) {
        super(new class_2588("jm.common.colorpicker.title"));
        this.color = color;
    }

    @Override
    protected void method_25426() {
        this.layout.defaultChildLayoutSetting().alignHorizontallyCenter();
        this.layout.addChild(new StringWidget(this.field_22785, this.field_22793));
        // %06X pads to six upper-case digits, so 0x00FF00 shows as 00FF00. Only -1 gives an empty
        // field.
        HexField field = this.layout.addChild(new HexField(color == -1 ? "" : String.format("%06X", color), this.field_22793));
        // No gap between the OK and Cancel buttons.
        LinearLayout buttons = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        buttons.addChild(new Button(0, 20, new class_2588("jm.common.ok"), b -> pick(field.text)));
        // Cancel hands back the starting colour, which is -1 when the picker opened empty.
        buttons.addChild(new Button(0, 20, class_5244.field_24335, b -> setResponseAndClose(new ColorPickerResponse(true, color))));
        this.layout.addChild(buttons);
        // Registered only after all children are added, so the nested button row is included.
        this.layout.visitWidgets(this::method_25411);
        this.repositionElements();
        // Typing goes straight into the field.
        method_25395(field);
    }

    private void pick(String hex) {
        // The field takes only hex digits, at most six, so the largest value, FFFFFF, parses to
        // 16777215.
        if (!hex.isEmpty()) {
            setResponseAndClose(new ColorPickerResponse(false, Integer.parseInt(hex, 16)));
        }
    }

    /**
     * The text field: takes hex digits up to six, and Backspace deletes the last one.
     */
    private static final class HexField extends StringWidget {

        private static final int MAX_DIGITS = 6;
        private static final int WIDTH = 60;
        private static final int HEIGHT = 20;

        private String text;

        private HexField(String text, class_327 font) {
            super(new class_2585(text), font);
            this.text = text;
            this.field_22758 = WIDTH;
            this.field_22759 = HEIGHT;
            this.field_22763 = true;
        }

        @Override
        public boolean method_25400(char chr, int modifiers) {
            // Accepts hex digits only, upper-cased to match the formatted starting text. A seventh
            // digit is refused.
            if (text.length() < MAX_DIGITS && Character.digit(chr, 16) >= 0) {
                setText(text + Character.toUpperCase(chr));
                return true;
            }
            // Not consumed: characters that are not hex digits and digits beyond six fall through.
            return false;
        }

        @Override
        public boolean method_25404(int keyCode, int scanCode, int modifiers) {
            // Backspace on an empty field is not consumed.
            if (keyCode == KEY_BACKSPACE && !text.isEmpty()) {
                setText(text.substring(0, text.length() - 1));
                return true;
            }
            return false;
        }

        private void setText(String text) {
            this.text = text;
            // The shown text is replaced too, so what is drawn matches what OK parses.
            method_25355(new class_2585(text));
        }
    }
}
