package journeymap.client.ui.component.buttons;

import net.minecraft.class_2585;

/**
 * A labelled toggle; a press flips it, then calls back.
 */
public class CheckBox extends Button {

    private boolean toggled;

    public CheckBox(String label, boolean checked, class_4241 onPress) {
        super(0, 0, new class_2585(label), onPress);
        this.toggled = checked;
    }

    public boolean getToggled() {
        return toggled;
    }

    @Override
    public void method_25306() {
        toggled = !toggled;
        super.method_25306();
    }
}
