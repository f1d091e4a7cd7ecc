package journeymap.client.ui.component.layouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Children in rows and columns: each column is as wide as its widest child and each row as tall
 * as its tallest, and each child sits in its cell by the cell settings.
 */
public class GridLayout extends BaseLayout {

    private final LayoutSettings cellSettings = LayoutSettings.defaults();
    private final List<Cell> cells = new ArrayList<>();
    private int columnSpacing;
    private int rowSpacing;

    public GridLayout() {
        super(0, 0);
    }

    public void columnSpacing(int spacing) {
        this.columnSpacing = spacing;
    }

    public void rowSpacing(int spacing) {
        this.rowSpacing = spacing;
    }

    /**
     * The settings of every cell; changes apply to them all.
     */
    public LayoutSettings defaultCellSetting() {
        return cellSettings;
    }

    public <T extends LayoutElement> T addChild(T child, int row, int column) {
        children.add(child);
        // Children and cells grow together, so index i of one matches index i of the other.
        cells.add(new Cell(row, column));
        return child;
    }

    @Override
    public void arrangeElements() {
        int rows = 0;
        int columns = 0;
        for (Cell cell : cells) {
            // The grid spans the largest index used plus one. Rows or columns with no child get
            // size 0 but still take their spacing.
            rows = Math.max(rows, cell.row() + 1);
            columns = Math.max(columns, cell.column() + 1);
        }
        int[] heights = new int[rows];
        int[] widths = new int[columns];
        for (int i = 0; i < children.size(); i++) {
            LayoutElement child = children.get(i);
            if (child instanceof Layout layout) {
                // Nested layouts are arranged before they are measured, so their sizes are
                // current.
                layout.arrangeElements();
            }
            Cell cell = cells.get(i);
            // Two children given the same cell are both placed there and overlap.
            heights[cell.row()] = Math.max(heights[cell.row()], child.method_25364());
            widths[cell.column()] = Math.max(widths[cell.column()], child.method_25368());
        }
        int[] rowY = starts(heights, rowSpacing);
        int[] columnX = starts(widths, columnSpacing);
        for (int i = 0; i < children.size(); i++) {
            Cell cell = cells.get(i);
            // Every child uses the same cell settings, and no child can have its own.
            cellSettings.place(children.get(i), getX() + columnX[cell.column()], getY() + rowY[cell.row()],
                    widths[cell.column()], heights[cell.row()]);
        }
        // The trailing gap is dropped. Widths 20 and 30 with spacing 2 give starts {0, 22, 54}, so
        // the width is 54 - 2 = 52. An empty grid is 0 x 0.
        setSize(columns == 0 ? 0 : columnX[columns] - columnSpacing, rows == 0 ? 0 : rowY[rows] - rowSpacing);
    }

    /**
     * Start offsets of consecutive spans with the gap between them; the extra last entry is where
     * a next span would start.
     */
    private static int[] starts(int[] sizes, int gap) {
        // One entry longer than sizes, so the entry at index rows or columns gives the total with
        // a gap after the last span.
        int[] starts = new int[sizes.length + 1];
        for (int i = 0; i < sizes.length; i++) {
            starts[i + 1] = starts[i] + sizes[i] + gap;
        }
        return starts;
    }

    private record Cell(int row, int column) {
    }
}
