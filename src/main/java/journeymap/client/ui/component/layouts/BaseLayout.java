package journeymap.client.ui.component.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_339;

/**
 * Position, size and children shared by the layouts. Moving a layout moves its children with it.
 */
abstract class BaseLayout implements Layout {

    /**
     * The children, in the order they were added.
     */
    final List<LayoutElement> children = new ArrayList<>();
    private int x;
    private int y;
    private int width;
    private int height;

    BaseLayout(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The size stays 0 x 0 until a subclass sets it, usually when arranging.
     */
    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setPosition(int x, int y) {
        for (LayoutElement child : children) {
            // Shifts each child by the layout's move, keeping their offsets. Moving from (10, 10)
            // to (30, 5) sends a child at (12, 40) to (32, 35).
            child.setPosition(child.getX() + x - this.x, child.getY() + y - this.y);
        }
        // Assigned only after the loop, since the shift above reads the old position.
        this.x = x;
        this.y = y;
    }

    @Override
    public int method_25368() {
        return width;
    }

    @Override
    public int method_25364() {
        return height;
    }

    /**
     * Widgets are visited; nested layouts are visited through; anything else is skipped.
     */
    @Override
    public void visitWidgets(Consumer<class_339> visitor) {
        for (LayoutElement child : children) {
            // Layouts are checked first, so an element that is both is visited through rather than
            // handed to the visitor.
            if (child instanceof Layout layout) {
                layout.visitWidgets(visitor);
            } else if (child instanceof class_339 widget) {
                visitor.accept(widget);
            }
        }
    }
}
