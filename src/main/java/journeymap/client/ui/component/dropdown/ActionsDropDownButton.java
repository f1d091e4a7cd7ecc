package journeymap.client.ui.component.dropdown;

import net.minecraft.class_2585;

/**
 * A menu: a drop-down whose items each run their own action.
 */
public class ActionsDropDownButton extends DropDownButton {

    public ActionsDropDownButton(String label, class_4241 onPress) {
        // The label becomes plain text; a press runs onPress.
        super(new class_2585(label), onPress);
    }
}
