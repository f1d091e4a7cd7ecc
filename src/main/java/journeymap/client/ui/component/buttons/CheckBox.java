package journeymap.client.ui.component.buttons;

import net.minecraft.class_2585;

/**
 * A labelled toggle; a press flips it, then calls back.
 */
public class CheckBox extends Button {

    private final int widthWithText;
    private boolean toggled;

    public CheckBox(String label, boolean checked, class_4241 onPress) {
        super(0, 0, new class_2585(label), onPress);
        this.toggled = checked;
        // The width fitted to the label, kept so setDrawText can restore it.
        this.widthWithText = method_25368();
    }

    public boolean getToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    /**
     * Shows or hides the label; without it the box is as wide as it is high.
     */
    public void setDrawText(boolean drawText) {
        // Without the label the width equals the height, giving a square.
        method_25358(drawText ? widthWithText : method_25364());
    }

    @Override
    public void method_25306() {
        // Flipped before the callback, so the callback sees the new state.
        toggled = !toggled;
        super.method_25306();
    }
}
