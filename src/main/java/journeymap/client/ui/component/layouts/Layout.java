package journeymap.client.ui.component.layouts;

import java.util.function.Consumer;

import net.minecraft.class_339;

/**
 * A layout element that places child elements.
 */
public interface Layout extends LayoutElement {

    /**
     * Places the children, nested layouts first, and takes the size they cover.
     */
    void arrangeElements();

    /**
     * Visits every widget, those of nested layouts included, in the order they were added.
     */
    void visitWidgets(Consumer<class_339> visitor);
}
