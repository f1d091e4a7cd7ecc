/*
 * Edits three colours of a waypoint or group (icon, beacon and label) and, in group mode, three
 * override flags, and returns them as a Response when Save is pressed. The constructor copies an
 * initial Response into mutable fields. The layout method builds a title, a reset button, a
 * three-row grid and Save/Cancel buttons. Picker callbacks and the clear and reset buttons change
 * those fields and then call refreshSwatches so the swatches follow. Beacon and label rows with no
 * colour of their own (null) display the icon colour through effective().
 */
package journeymap.client.ui.waypointmanager.waypoint;

import java.util.function.Consumer;

import journeymap.client.Constants;
import journeymap.client.texture.TextureCache;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.layouts.GridLayout;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.popupscreenbutton.colorpicker.ColorPickerButton;
import journeymap.client.ui.component.popupscreenbutton.colorpicker.ColorPickerScreen;
import journeymap.client.ui.component.widgets.ColoredImageWidget;
import journeymap.client.ui.component.widgets.MultiLineTextWidget;
import journeymap.client.ui.component.widgets.StringWidget;

import net.minecraft.class_124;
import net.minecraft.class_2588;
import net.minecraft.class_5244;

/**
 * Colours sub-dialog: Icon Colour / Beacon Colour / Label Colour rows, each with a colour-picker
 * button, a swatch, a clear button, and (in group mode) an "override group" checkbox.
 */
public class ColorSettingsPopup extends PopupButtonScreen<ColorSettingsPopup.Response> {

    /**
     * Width and height in pixels shared by every picker button and swatch in the grid.
     */
    private static final int SWATCH_SIZE = 20;
    /**
     * Sentinel for a colour that was explicitly cleared. It is kept distinct from null, which for
     * the beacon and label means no own colour, so they follow the icon colour.
     */
    private static final int CLEARED = -1;

    private final boolean groupMode;
    /**
     * Icon colour the dialog was opened with; resetColors puts iconColor back to it.
     */
    private final int openIconColor;       // may be CLEARED

    /**
     * Working copies edited by the dialog; they leave only through save(), so Cancel discards
     * them. Null on beacon or label means inherit from iconColor, while a null iconColor is shown
     * as CLEARED.
     */
    private Integer iconColor;
    private Integer beaconColor;
    private Integer labelColor;
    /**
     * Override flags change only through the group-mode checkboxes; otherwise they pass from the
     * initial Response to the result unchanged.
     */
    private boolean overrideIconColor;
    private boolean overrideBeaconColor;
    private boolean overrideLabelColor;

    // Swatches tracked so they can be refreshed when colours change.
    private ColoredImageWidget iconColorSwatch;
    private ColoredImageWidget beaconSwatch;
    private ColoredImageWidget labelSwatch;

    /**
     * Immutable carrier for the six values, used both as the dialog's starting state and as its
     * result.
     */
    public static final class Response {
        private final Integer iconColor;
        private final Integer beaconColor;
        private final Integer labelColor;
        private final boolean overrideIconColor;
        private final boolean overrideBeaconColor;
        private final boolean overrideLabelColor;

        public Response(Integer iconColor, Integer beaconColor, Integer labelColor,
                        boolean overrideIconColor, boolean overrideBeaconColor, boolean overrideLabelColor) {
            this.iconColor = iconColor;
            this.beaconColor = beaconColor;
            this.labelColor = labelColor;
            this.overrideIconColor = overrideIconColor;
            this.overrideBeaconColor = overrideBeaconColor;
            this.overrideLabelColor = overrideLabelColor;
        }

        public Integer iconColor() {
            return iconColor;
        }

        public Integer beaconColor() {
            return beaconColor;
        }

        public Integer labelColor() {
            return labelColor;
        }

        public boolean overrideIconColor() {
            return overrideIconColor;
        }

        public boolean overrideBeaconColor() {
            return overrideBeaconColor;
        }

        public boolean overrideLabelColor() {
            return overrideLabelColor;
        }
    }

    /**
     * initial must be non-null because all six fields are read from it; the dialog edits its own
     * copies, and the passed Response stays as it was.
     */
    public ColorSettingsPopup(boolean groupMode, int openIconColor, Response initial) {
        super(new class_2588("jm.waypoint.settings.colors"));
        this.groupMode = groupMode;
        this.openIconColor = openIconColor;
        this.iconColor = initial.iconColor();
        this.beaconColor = initial.beaconColor();
        this.labelColor = initial.labelColor();
        this.overrideIconColor = initial.overrideIconColor();
        this.overrideBeaconColor = initial.overrideBeaconColor();
        this.overrideLabelColor = initial.overrideLabelColor();
        setOnClosed(r -> {
            // default no-op
        });
    }

    // A row without its own colour inherits the icon colour.
    private int effective(Integer rowColor) {
        // Example: beaconColor null with iconColor 0x3366FF yields 0x3366FF, and with iconColor
        // also null it yields CLEARED. A row colour of CLEARED is returned as is, so a cleared row
        // does not fall back to the icon.
        if (rowColor != null) return rowColor;
        return iconColor != null ? iconColor : CLEARED;
    }

    @Override
    protected void method_25426() {
        this.layout.defaultChildLayoutSetting().alignHorizontallyCenter();
        this.layout.addChild(new MultiLineTextWidget(
                this.field_22785.method_27661().method_27695(class_124.field_1067, class_124.field_1075, class_124.field_1073),
                this.field_22793).setMaxWidth(200).setCentered(true));

        // Reset colours button (top of dialog).
        this.layout.addChild(new Button(this.field_22793.method_27525(new class_2588("jm.waypoint.settings.reset_colors")) + 10, 20,
                new class_2588("jm.waypoint.settings.reset_colors"), b -> resetColors()));

        // Cells are vertically centred so the text label, the 20 px buttons and the swatch line up
        // in each row.
        GridLayout table = new GridLayout();
        table.columnSpacing(6);
        table.rowSpacing(4);
        table.defaultCellSetting().alignVerticallyMiddle();

        // rows: 0=Icon, 1=Beacon, 2=Label; columns: 0=label, 1=color button, 2=swatch, 3=clear button, 4=override checkbox
        table.addChild(new StringWidget(new class_2588("jm.waypoint.settings.row_icon_color"), this.field_22793), 0, 0);
        // The supplier reads iconColor each time it is called, so it reflects later edits rather
        // than the value at build time. The icon row never inherits, so null maps straight to
        // CLEARED.
        table.addChild(new ColorPickerButton(SWATCH_SIZE, SWATCH_SIZE,
                () -> iconColor != null ? iconColor : CLEARED, this::onIconColorPicked), 0, 1);
        // The swatch colour is computed once here; later changes reach it only through
        // refreshSwatches, which is why the widget is kept in a field.
        iconColorSwatch = ColoredImageWidget.texture(SWATCH_SIZE, SWATCH_SIZE, TextureCache.getTexture(TextureCache.PIXEL), SWATCH_SIZE, SWATCH_SIZE,
                iconColor != null ? iconColor : CLEARED, false);
        table.addChild(iconColorSwatch, 0, 2);
        table.addChild(new Button(this.field_22793.method_27525(new class_2588("jm.waypoint.settings.clear")) + 8, 20,
                new class_2588("jm.waypoint.settings.clear"), b -> clearIcon()), 0, 3);

        table.addChild(new StringWidget(new class_2588("jm.waypoint.settings.row_beacon"), this.field_22793), 1, 0);
        // The beacon picker starts from the effective colour, so an inheriting row opens on the
        // icon colour; picking stores an own colour and ends the inheritance.
        table.addChild(new ColorPickerButton(SWATCH_SIZE, SWATCH_SIZE, () -> effective(beaconColor), this::onBeaconColorPicked), 1, 1);
        beaconSwatch = ColoredImageWidget.texture(SWATCH_SIZE, SWATCH_SIZE, TextureCache.getTexture(TextureCache.PIXEL), SWATCH_SIZE, SWATCH_SIZE,
                effective(beaconColor), false);
        table.addChild(beaconSwatch, 1, 2);
        table.addChild(new Button(this.field_22793.method_27525(new class_2588("jm.waypoint.settings.clear")) + 8, 20,
                new class_2588("jm.waypoint.settings.clear"), b -> clearBeacon()), 1, 3);

        table.addChild(new StringWidget(new class_2588("jm.waypoint.settings.row_label"), this.field_22793), 2, 0);
        table.addChild(new ColorPickerButton(SWATCH_SIZE, SWATCH_SIZE, () -> effective(labelColor), this::onLabelColorPicked), 2, 1);
        labelSwatch = ColoredImageWidget.texture(SWATCH_SIZE, SWATCH_SIZE, TextureCache.getTexture(TextureCache.PIXEL), SWATCH_SIZE, SWATCH_SIZE,
                effective(labelColor), false);
        table.addChild(labelSwatch, 2, 2);
        table.addChild(new Button(this.field_22793.method_27525(new class_2588("jm.waypoint.settings.clear")) + 8, 20,
                new class_2588("jm.waypoint.settings.clear"), b -> clearLabel()), 2, 3);

        // Override checkboxes - only shown in group mode.
        if (groupMode) {
            // Each checkbox writes its toggle state straight into the matching field; nothing is
            // returned until save().
            table.addChild(overrideCheckbox(overrideIconColor, v -> overrideIconColor = v), 0, 4);
            table.addChild(overrideCheckbox(overrideBeaconColor, v -> overrideBeaconColor = v), 1, 4);
            table.addChild(overrideCheckbox(overrideLabelColor, v -> overrideLabelColor = v), 2, 4);
        }

        this.layout.addChild(table);

        // Save/Cancel buttons.
        LinearLayout bottomButtons = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        bottomButtons.addChild(new Button(this.field_22793.method_27525(new class_2588("jm.waypoint.save")) + 20, 20,
                new class_2588("jm.waypoint.save"), b -> save()));
        // Cancel calls the parent's method_25419 directly and never builds a Response, so edits
        // made in the dialog are dropped.
        bottomButtons.addChild(new Button(this.field_22793.method_27525(class_5244.field_24335) + 20, 20,
                class_5244.field_24335, b -> super.method_25419()));
        this.layout.addChild(bottomButtons);
        // Runs after every child is added, so each widget in the tree, including the grid cells,
        // is passed to method_25411 before repositionElements is called.
        this.layout.visitWidgets(this::method_25411);
        this.repositionElements();
    }

    private void refreshSwatches() {
        // The null checks let this run before the swatches have been created.
        if (iconColorSwatch != null) {
            iconColorSwatch.setColor(iconColor != null ? iconColor : CLEARED);
        }
        // Beacon and label use effective(), so changing the icon colour also recolours any row
        // that still inherits it.
        if (beaconSwatch != null) {
            beaconSwatch.setColor(effective(beaconColor));
        }
        if (labelSwatch != null) {
            labelSwatch.setColor(effective(labelColor));
        }
    }

    // ---- Action handlers ----

    private void onIconColorPicked(ColorPickerScreen.ColorPickerResponse response) {
        // A canceled pick leaves the field untouched; otherwise the picked colour becomes this
        // row's own colour. The beacon and label handlers follow the same rule.
        if (!response.canceled()) {
            this.iconColor = response.color();
            refreshSwatches();
        }
    }

    private void onBeaconColorPicked(ColorPickerScreen.ColorPickerResponse response) {
        if (!response.canceled()) {
            this.beaconColor = response.color();
            refreshSwatches();
        }
    }

    private void onLabelColorPicked(ColorPickerScreen.ColorPickerResponse response) {
        if (!response.canceled()) {
            this.labelColor = response.color();
            refreshSwatches();
        }
    }

    private void clearIcon() {
        // Decouple rows that were inheriting iconColor before clearing it.
        this.beaconColor = effective(this.beaconColor);
        this.labelColor = effective(this.labelColor);
        this.iconColor = CLEARED;
        refreshSwatches();
    }

    private void clearBeacon() {
        // Sets CLEARED rather than null, so the row stops inheriting the icon colour and stays
        // cleared.
        this.beaconColor = CLEARED;
        refreshSwatches();
    }

    private void clearLabel() {
        this.labelColor = CLEARED;
        refreshSwatches();
    }

    private void resetColors() {
        // The icon returns to its opening value, which may be CLEARED, and beacon and label go
        // back to null so they follow it again. The override flags are left as they are.
        this.iconColor = this.openIconColor;
        this.beaconColor = null;
        this.labelColor = null;
        refreshSwatches();
    }

    /**
     * Builds a checkbox that reports each toggle through sink; the click handler casts its
     * argument to CheckBox to read getToggled.
     */
    private CheckBox overrideCheckbox(boolean value, Consumer<Boolean> sink) {
        CheckBox checkbox = new CheckBox(Constants.getString("jm.waypoint.settings.override"), value,
                b -> sink.accept(((CheckBox) b).getToggled()));
        checkbox.setTooltip(Constants.getString("jm.waypoint.settings.override.tooltip"));
        return checkbox;
    }

    private void save() {
        // Snapshot of the current fields, keeping null for rows that inherit, so the receiver can
        // tell an inherited colour from a cleared one.
        setResponseAndClose(new Response(this.iconColor, this.beaconColor, this.labelColor,
                this.overrideIconColor, this.overrideBeaconColor, this.overrideLabelColor));
    }
}
