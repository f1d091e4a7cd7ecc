package journeymap.client.ui.component.layouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Children in one row or one column, with a fixed gap between them. Across the line each child
 * sits in the breadth of the widest (or tallest) child, by its settings.
 */
public class LinearLayout extends BaseLayout {

    private final Orientation orientation;
    private final int spacing;
    /**
     * One shared instance: every child added without settings uses it, so a change to it affects
     * them all.
     */
    private final LayoutSettings defaults = LayoutSettings.defaults();
    private final List<LayoutSettings> childSettings = new ArrayList<>();

    public LinearLayout(int x, int y, Orientation orientation) {
        // No gap between children.
        this(x, y, orientation, 0);
    }

    private LinearLayout(int x, int y, Orientation orientation, int spacing) {
        super(x, y);
        this.orientation = orientation;
        this.spacing = spacing;
    }

    /**
     * A column with the gap between children.
     */
    public static LinearLayout vertical(int spacing) {
        return new LinearLayout(0, 0, Orientation.VERTICAL, spacing);
    }

    /**
     * A row with the gap between children.
     */
    public static LinearLayout horizontal(int spacing) {
        return new LinearLayout(0, 0, Orientation.HORIZONTAL, spacing);
    }

    /**
     * Moves the children along with the layout.
     */
    public void setPosX(int x) {
        setPosition(x, getY());
    }

    public void setPosY(int y) {
        setPosition(getX(), y);
    }

    /**
     * The settings of children added without their own; changes apply to them all.
     */
    public LayoutSettings defaultChildLayoutSetting() {
        return defaults;
    }

    public <T extends LayoutElement> T addChild(T child) {
        return addChild(child, defaults);
    }

    public <T extends LayoutElement> T addChild(T child, LayoutSettings settings) {
        children.add(child);
        childSettings.add(settings);
        return child;
    }

    @Override
    public void arrangeElements() {
        boolean vertical = orientation == Orientation.VERTICAL;
        int breadth = 0;
        for (LayoutElement child : children) {
            if (child instanceof Layout layout) {
                layout.arrangeElements();
            }
            // The cross-axis size is measured after any nested layout is arranged.
            breadth = Math.max(breadth, vertical ? child.method_25368() : child.method_25364());
        }
        int offset = 0;
        for (int i = 0; i < children.size(); i++) {
            LayoutElement child = children.get(i);
            if (vertical) {
                // Along the line each child gets exactly its own length, so the settings matter
                // only across it.
                childSettings.get(i).place(child, getX(), getY() + offset, breadth, child.method_25364());
                offset += child.method_25364() + spacing;
            } else {
                childSettings.get(i).place(child, getX() + offset, getY(), child.method_25368(), breadth);
                offset += child.method_25368() + spacing;
            }
        }
        // The trailing gap is dropped. Children 20 and 30 tall with spacing 4 give an offset of 58
        // and a length of 54. With no children the length is 0, not -spacing.
        int length = children.isEmpty() ? 0 : offset - spacing;
        setSize(vertical ? breadth : length, vertical ? length : breadth);
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
}
