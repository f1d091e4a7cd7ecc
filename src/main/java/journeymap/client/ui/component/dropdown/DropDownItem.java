package journeymap.client.ui.component.dropdown;

import journeymap.client.ui.component.buttons.Button;

import net.minecraft.class_2585;

/**
 * An item of a drop-down list. A click picks it: the parent is told, and decides whether the
 * item's action runs ({@link #press()}).
 */
public class DropDownItem extends Button {

    /**
     * Fixed when the item is built; clicks go to it, never to the action directly.
     */
    private final SelectableParent parent;
    private final Object id;

    public DropDownItem(SelectableParent parent, Object id, String label, class_4241 onPress, String tooltip) {
        super(0, 0, new class_2585(label), onPress);
        this.parent = parent;
        this.id = id;
        if (tooltip != null) {
            setTooltip(tooltip);
        }
    }

    public Object getId() {
        return id;
    }

    /**
     * Runs the item's action.
     */
    public void press() {
        // Calls the inherited handler directly, past the override below, which would only tell the
        // parent again.
        super.method_25306();
    }

    @Override
    public void method_25306() {
        // A click alone never runs the action; it runs only when something calls press().
        parent.setSelected(this);
    }
}
