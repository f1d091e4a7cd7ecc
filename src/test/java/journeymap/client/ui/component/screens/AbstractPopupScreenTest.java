/*
 * Checks that a popup's backing panel reaches a fixed padding past its layout on every side. An
 * anonymous AbstractPopupScreen puts one 200 by 100 button in its layout and pins the layout at
 * 50,40. It overrides drawPopupPanel to record the rectangle it is given instead of drawing it.
 */
package journeymap.client.ui.component.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import journeymap.client.ui.component.buttons.Button;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import org.junit.jupiter.api.Test;

class AbstractPopupScreenTest {

    @Test
    void panelReachesPaddingBeyondTheLayout() {
        AtomicReference<List<Integer>> panel = new AtomicReference<>();
        AbstractPopupScreen popup = new AbstractPopupScreen(new class_2585("Popup")) {
            @Override
            protected void method_25426() {
                layout.addChild(new Button(200, 100, new class_2585("Content"), b -> {
                }));
                repositionElements();
                layout.setPosition(50, 40);
            }

            @Override
            protected void drawPopupPanel(class_4587 poseStack, int x, int y, int width, int height) {
                panel.set(List.of(x, y, width, height));
            }
        };
        popup.display();
        // Calling method_25394 on the popup held in field_1755 makes drawPopupPanel run and record
        // its arguments.
        class_310.method_1551().field_1755.method_25394(new class_4587(), 0, 0, 0);
        // The expected rectangle is the layout grown by 18 on each side: 50-18=32, 40-18=22,
        // 200+2*18=236, 100+2*18=136.
        assertEquals(List.of(32, 22, 236, 136), panel.get());
    }
}
