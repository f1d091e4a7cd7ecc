package journeymap.client.ui.waypointmanager.waypoint;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import journeymap.client.Constants;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.layouts.GridLayout;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.popupscreenbutton.PopupButton;
import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.popupscreenbutton.imageselect.ImageSelectButton;
import journeymap.client.ui.component.popupscreenbutton.imageselect.ImageSelectionScreen;
import journeymap.client.ui.component.popupscreenbutton.imageselect.WaypointIconSelectionScreen;
import journeymap.client.ui.component.widgets.MultiLineTextWidget;
import journeymap.client.ui.component.widgets.StringWidget;

import net.minecraft.class_124;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_5244;

/**
 * Popup that edits a waypoint's, or in group mode a group's, colours, icon and visibility toggles.
 * Values are copied into mutable fields and returned as a new Response only on save.
 */
public class WaypointSettingsScreen
        extends PopupButtonScreen<WaypointSettingsScreen.Response> {

    private static final int CLEARED = -1;

    private final boolean groupMode;
    private final int openIconColor;

    private Integer iconColor;
    private Integer beaconColor;
    private Integer labelColor;
    private class_2960 iconTexture;
    private boolean showOnMap;
    private boolean showInWorld;
    private boolean showLabel;
    private boolean showBeacon;
    private boolean showIcon;
    private boolean showDeviation;
    /**
     * Not editable on this screen; it is carried from the initial Response to the saved one
     * unchanged.
     */
    private boolean showOnLocatorBar;
    private boolean overrideIconImage;
    private boolean overrideIconColor;
    private boolean overrideBeaconColor;
    private boolean overrideLabelColor;
    private boolean overrideSettings;

    private ImageSelectButton<ImageSelectionScreen.Response> iconButton;

    public WaypointSettingsScreen(boolean groupMode, Response initial) {
        super(new class_2588(groupMode ? "jm.waypoint.settings.group_popup_title" : "jm.waypoint.settings.popup_title"));
        this.groupMode = groupMode;
        this.iconColor = initial.iconColor();
        this.beaconColor = initial.beaconColor();
        this.labelColor = initial.labelColor();
        this.iconTexture = initial.iconTexture();
        this.showOnMap = initial.showOnMap();
        this.showInWorld = initial.showInWorld();
        this.showLabel = initial.showLabel();
        this.showBeacon = initial.showBeacon();
        this.showIcon = initial.showIcon();
        this.showDeviation = initial.showDeviation();
        this.showOnLocatorBar = initial.showOnLocatorBar();
        this.overrideIconImage = initial.overrideIconImage();
        this.overrideIconColor = initial.overrideIconColor();
        this.overrideBeaconColor = initial.overrideBeaconColor();
        this.overrideLabelColor = initial.overrideLabelColor();
        this.overrideSettings = initial.overrideSettings();
        // Fixed at construction and never updated, so the colour popup always gets the icon colour
        // the screen opened with, even after later picks here.
        this.openIconColor = initial.iconColor() != null ? initial.iconColor() : CLEARED;
        // Closing without saving runs this no-op instead of delivering a result.
        setOnClosed(r -> {});
    }

    /**
     * Colour a row actually shows: its own colour, else the icon colour, else CLEARED. A null row
     * colour means "follow the icon".
     */
    private int effective(Integer rowColor) {
        return rowColor != null ? rowColor : (iconColor != null ? iconColor : CLEARED);
    }

    @Override
    protected void method_25426() {
        this.layout.defaultChildLayoutSetting().alignHorizontallyCenter();

        this.layout.addChild(new MultiLineTextWidget(this.field_22785.method_27661().method_27695(class_124.field_1067, class_124.field_1075, class_124.field_1073), this.field_22793)
                .setMaxWidth(200)
                .setCentered(true));

        // color settings button -> popup
        class_2588 colorSettingsLabel = new class_2588("jm.waypoint.settings.color_settings");
        PopupButton<ColorSettingsPopup.Response> colorSettingsButton = new PopupButton<>(this.field_22793.method_27525(colorSettingsLabel) + 10, 20, colorSettingsLabel,
                () -> new ColorSettingsPopup(groupMode, openIconColor, new ColorSettingsPopup.Response(iconColor, beaconColor, labelColor, overrideIconColor, overrideBeaconColor, overrideLabelColor)),
                this::onColorSettings);
        colorSettingsButton.setTooltip(Constants.getString("jm.waypoint.settings.color_settings.tooltip"));
        this.layout.addChild(colorSettingsButton);

        // icon row: icon button on the left; override image checkbox on the right in group mode only
        GridLayout table = new GridLayout();
        table.columnSpacing(6);
        table.rowSpacing(4);
        table.defaultCellSetting().alignVerticallyMiddle();

        table.addChild(new StringWidget(new class_2588("jm.waypoint.settings.row_icon"), this.field_22793), 0, 0);
        this.iconButton = new ImageSelectButton<>(20, 20, 16, 16, iconTexture, iconColor != null ? iconColor : CLEARED,
                new class_2588("jm.waypoint.icon.select"), false,
                () -> new WaypointIconSelectionScreen(new class_2588("jm.waypoint.icon.select"), iconTexture, iconColor != null ? iconColor : CLEARED),
                this::onIconPicked);
        this.iconButton.setTooltip(Constants.getString("jm.waypoint.icon.select.tooltip"));
        table.addChild(this.iconButton, 0, 1);
        // The per-image override checkbox exists only in group mode; otherwise overrideIconImage
        // keeps its initial value.
        if (groupMode) {
            table.addChild(overrideCheckbox(overrideIconImage, v -> overrideIconImage = v), 0, 2);
        }
        this.layout.addChild(table);

        // settings
        this.layout.addChild(new StringWidget(
                new class_2588("jm.waypoint.settings.section_settings").method_27661().method_27695(class_124.field_1075, class_124.field_1073),
                this.field_22793));

        // Group mode adds one master override toggle; otherwise overrideSettings is passed through
        // unchanged.
        if (groupMode) {
            LinearLayout overrideRow = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
            CheckBox overrideSettingsCheckbox = new CheckBox(Constants.getString("jm.waypoint.settings.override_settings"), overrideSettings, b -> overrideSettings = ((CheckBox) b).getToggled());
            overrideSettingsCheckbox.setTooltip(Constants.getString("jm.waypoint.settings.override_settings.tooltip"));
            overrideRow.addChild(overrideSettingsCheckbox, LayoutSettings.defaults().alignVerticallyMiddle());
            this.layout.addChild(overrideRow);
        }

        GridLayout toggles = new GridLayout();
        toggles.columnSpacing(6);
        toggles.rowSpacing(2);
        List<CheckBox> toggleBoxes = new ArrayList<>();
        toggleBoxes.add(new CheckBox(Constants.getString("jm.waypoint.settings.show_on_map"), showOnMap, b -> showOnMap = ((CheckBox) b).getToggled()));
        toggleBoxes.add(new CheckBox(Constants.getString("jm.waypoint.settings.show_in_world"), showInWorld, b -> showInWorld = ((CheckBox) b).getToggled()));
        toggleBoxes.add(new CheckBox(Constants.getString("jm.waypoint.settings.show_label"), showLabel, b -> showLabel = ((CheckBox) b).getToggled()));
        toggleBoxes.add(new CheckBox(Constants.getString("jm.waypoint.settings.show_beacon"), showBeacon, b -> showBeacon = ((CheckBox) b).getToggled()));
        toggleBoxes.add(new CheckBox(Constants.getString("jm.waypoint.settings.show_icon"), showIcon, b -> showIcon = ((CheckBox) b).getToggled()));
        toggleBoxes.add(new CheckBox(Constants.getString("jm.waypoint.settings.show_deviation"), showDeviation, b -> showDeviation = ((CheckBox) b).getToggled()));
        // Lays the six toggles out row-major, three per row. Index 4 lands at row 1, column 1, so
        // there are two rows of three.
        for (int i = 0; i < toggleBoxes.size(); i++) {
            toggles.addChild(toggleBoxes.get(i), i / 3, i % 3);
        }
        this.layout.addChild(toggles);

        // bottom buttons
        LinearLayout bottomButtons = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        bottomButtons.addChild(new Button(this.field_22793.method_27525(new class_2588("jm.waypoint.save")) + 20, 20, new class_2588("jm.waypoint.save"), b -> save()));
        // Closes without building a Response; save() is the only path that produces one.
        bottomButtons.addChild(new Button(this.field_22793.method_27525(class_5244.field_24335) + 20, 20, class_5244.field_24335, b -> super.method_25419()));
        this.layout.addChild(bottomButtons);

        // Widgets must be registered with the screen before positioning so they receive input and
        // rendering.
        this.layout.visitWidgets(this::method_25411);
        repositionElements();
    }

    private void onColorSettings(ColorSettingsPopup.Response response) {
        // A null response leaves every colour and override flag unchanged.
        if (response != null) {
            iconColor = response.iconColor();
            beaconColor = response.beaconColor();
            labelColor = response.labelColor();
            overrideIconColor = response.overrideIconColor();
            overrideBeaconColor = response.overrideBeaconColor();
            overrideLabelColor = response.overrideLabelColor();
            // Guards against a response arriving before method_25426 has created the button.
            if (iconButton != null) {
                // A null icon colour is shown as CLEARED, the same fallback used by effective().
                iconButton.setColor(iconColor != null ? iconColor : CLEARED);
            }
        }
    }

    private void onIconPicked(ImageSelectionScreen.Response response) {
        // A cancelled pick changes nothing, not even the rows.
        if (!response.cancelled()) {
            // When the icon colour is cleared, rows that were following it are pinned to the
            // colour they currently show. This must run before iconColor is overwritten below, or
            // effective() would already see -1 and the rows would lose their visible colour.
            if (response.color() == CLEARED) {
                beaconColor = effective(beaconColor);
                labelColor = effective(labelColor);
            }
            else {
                // Rows that follow the icon (null or equal to the old icon colour) move to the new
                // colour; rows with their own colour keep it. For example, with icon 0xFF0000,
                // beacon null and label 0x00FF00, picking 0x0000FF sets the beacon to 0x0000FF and
                // leaves the label at 0x00FF00.
                if (sameAsIcon(beaconColor)) {
                    beaconColor = response.color();
                }
                if (sameAsIcon(labelColor)) {
                    labelColor = response.color();
                }
            }
            // Assigned only after the row checks above, because sameAsIcon() compares against the
            // previous icon colour. After a clear this holds -1, not null.
            iconColor = response.color();
            iconTexture = response.resourceLocation();
            iconButton.setColor(response.color());
            iconButton.setLocation(response.resourceLocation());
        }
    }

    /**
     * Null counts as matching, so unset row colours always follow icon changes. The comparison
     * uses equals, not ==, because these are boxed Integers.
     */
    private boolean sameAsIcon(Integer rowColor) {
        return rowColor == null || rowColor.equals(iconColor);
    }

    /**
     * The sink receives the new toggled state on every click, so the bound field tracks the
     * checkbox live.
     */
    private CheckBox overrideCheckbox(boolean value, Consumer<Boolean> sink) {
        CheckBox checkbox = new CheckBox(Constants.getString("jm.waypoint.settings.override"), value, b -> sink.accept(((CheckBox) b).getToggled()));
        checkbox.setTooltip(Constants.getString("jm.waypoint.settings.override.tooltip"));
        return checkbox;
    }

    /**
     * Snapshots every field, including ones not shown in this mode, into an immutable Response.
     */
    private void save() {
        this.setResponseAndClose(new Response(iconColor, beaconColor, labelColor, iconTexture,
                showOnMap, showInWorld, showLabel, showBeacon, showIcon, showDeviation, showOnLocatorBar,
                overrideIconImage, overrideIconColor, overrideBeaconColor, overrideLabelColor, overrideSettings));
    }

    /**
     * Immutable value holder. Colours may be null, meaning unset or following the icon. Equality
     * covers all sixteen fields, nulls included, so callers can tell whether anything changed.
     */
    public record Response(Integer iconColor, Integer beaconColor, Integer labelColor, class_2960 iconTexture,
                           boolean showOnMap, boolean showInWorld, boolean showLabel, boolean showBeacon, boolean showIcon, boolean showDeviation, boolean showOnLocatorBar,
                           boolean overrideIconImage, boolean overrideIconColor, boolean overrideBeaconColor, boolean overrideLabelColor, boolean overrideSettings) {
    }

}
