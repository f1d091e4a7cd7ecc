package journeymap.client.ui.component.buttons;

import net.minecraft.class_2585;

/**
 * A column header sorting by its key: a press flips the direction (true is ascending), and the
 * label shows the direction while this key is the active sort.
 */
public class SortButton extends Button {

    private static final int HEIGHT = 12;
    private static final String ASCENDING = " \u25B2";
    private static final String DESCENDING = " \u25BC";

    private final String label;
    private final String key;
    private boolean ascending;
    private boolean sorting;

    public SortButton(String label, String key, boolean ascending, class_4241 onPress) {
        // The width is fitted to the label with an arrow, so the wider sorted label still fits
        // later.
        super(0, HEIGHT, new class_2585(label + ASCENDING), onPress);
        this.label = label;
        this.key = key;
        this.ascending = ascending;
        // Not sorting at first, so the label shows no arrow.
        updateLabel();
    }

    public void toggle() {
        ascending = !ascending;
        updateLabel();
    }

    public boolean getToggled() {
        return ascending;
    }

    public String getKey() {
        return key;
    }

    public void setSorting(boolean sorting) {
        this.sorting = sorting;
        updateLabel();
    }

    private void updateLabel() {
        // The arrow shows only while this key is the active sort; toggling otherwise changes just
        // the stored direction.
        method_25355(new class_2585(sorting ? label + (ascending ? ASCENDING : DESCENDING) : label));
    }
}
