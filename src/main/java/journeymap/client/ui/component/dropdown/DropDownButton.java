package journeymap.client.ui.component.dropdown;

import java.util.List;

import journeymap.client.ui.component.buttons.Button;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * A button that opens a list of items below itself (above, when the screen has no room below), at
 * least as wide as it and each as high. While
 * the list is open its items take clicks; any click, or losing the focus, closes it.
 */
public class DropDownButton extends Button {

    private List<DropDownItem> items = List.of();
    private boolean open;

    public DropDownButton(class_2561 label, class_4241 onPress) {
        super(0, 0, label, onPress);
    }

    public void setItems(List<DropDownItem> items) {
        this.items = items;
    }

    protected List<DropDownItem> getItems() {
        return items;
    }

    /**
     * Opens or closes the list, then calls back.
     */
    @Override
    public void method_25306() {
        open = !open;
        // The widest of the button and its items; an empty list keeps the button's width.
        int width = items.stream().mapToInt(DropDownItem::method_25368).reduce(method_25368(), Math::max);
        int y = field_22761 + field_22759;
        class_437 screen = class_310.method_1551().field_1755;
        // A button at y 200, 20 high, with 3 items needs rows to 280. On a 260 px screen the list
        // opens at 140 instead, ending at the button.
        if (screen != null && y + items.size() * field_22759 > screen.field_22790) {
            // No room below: the list opens above the button.
            y = field_22761 - items.size() * field_22759;
        }
        // Items are placed even when closing, which draws nothing.
        for (DropDownItem item : items) {
            item.setPosition(field_22760, y);
            item.method_25358(width);
            item.setHeight(field_22759);
            y += field_22759;
        }
        // The callback runs after the items are placed.
        super.method_25306();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!open) {
            return super.method_25402(mouseX, mouseY, button);
        }
        // Any click while open closes the list before it goes to the items.
        open = false;
        for (DropDownItem item : items) {
            if (item.method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        // A click on the button only closes the list; elsewhere it is not handled.
        return method_25405(mouseX, mouseY);
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        // Losing the focus closes the list.
        if (!focused) {
            open = false;
        }
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
        if (open) {
            // Items are drawn after the button, so the list lies over it.
            items.forEach(item -> item.method_25394(poseStack, mouseX, mouseY, partialTicks));
        }
    }
}
