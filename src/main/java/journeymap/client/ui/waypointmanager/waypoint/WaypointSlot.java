/*
 * Draws one waypoint as a row and turns clicks into selection changes. init rebuilds a horizontal
 * layout of the enable button, coloured icon, name and distance. Each render then fills in the
 * background, the outline if selected and the current distance, and places the layout at the row's
 * origin. Enabling and selection are reported through WaypointSlotActions, with the selected flag
 * kept here as well. Rows sort by waypoint name.
 */
package journeymap.client.ui.waypointmanager.waypoint;

import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.texture.TextureCache;
import journeymap.client.ui.component.buttons.BasicImageButton;
import journeymap.client.ui.component.layouts.Layout;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.popupscreenbutton.imageselect.WaypointIconSelectionScreen;
import journeymap.client.ui.component.widgets.ColoredImageWidget;
import journeymap.client.ui.component.widgets.ColoredStringWidget;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.ui.option.SlotMetadata;
import journeymap.client.ui.waypointmanager.ManagerSlot;
import journeymap.client.waypoint.ClientWaypointImpl;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_746;

/**
 * A waypoint row of the {@link WaypointPanel}: the enable toggle, the icon in the waypoint's
 * colour, the name and the distance to the player. A press and release on the row without a drag
 * toggles its selection; a drag carries it (with the rest of the selection, when selected).
 */
public class WaypointSlot extends ManagerSlot {

    private final ClientWaypointImpl waypoint;
    private final WaypointSlotActions actions;
    private boolean selected;
    /**
     * Whether the last press landed on this row, so that its release is a click.
     */
    private boolean pressed;
    /**
     * This placeholder layout is replaced by each init call.
     */
    private LinearLayout layout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
    private BasicImageButton enableButton;
    private ToolTipMeta enableTooltip;
    /**
     * The icon and name widgets are package-visible for other classes in this package.
     */
    ColoredImageWidget icon;
    StringWidget name;
    private StringWidget distance;

    public WaypointSlot(ClientWaypointImpl waypoint, boolean selected, WaypointSlotActions actions) {
        this.waypoint = waypoint;
        this.selected = selected;
        this.actions = actions;
    }

    public ClientWaypointImpl getWaypoint() {
        return waypoint;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void init() {
        class_327 font = class_310.method_1551().field_1772;
        LayoutSettings middle = LayoutSettings.defaults().alignVerticallyMiddle();
        // A new layout is made on each call, so calling init again replaces all four widgets
        // instead of adding more.
        layout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        // The label names the action a press performs, so an enabled waypoint shows the disable
        // key.
        class_2588 enableLabel = new class_2588(waypoint.isEnabled() ? "jm.waypoint.disable_waypoint" : "jm.waypoint.enable_waypoint");
        // The power icon is tinted green when the waypoint is enabled and red when it is disabled.
        // It keeps that colour until init runs again.
        enableButton = layout.addChild(new BasicImageButton(14, 14, TextureCache.uiImage("power.png"), waypoint.isEnabled() ? 0x00FF00 : 0xFF0000,
                b -> actions.toggleWaypointEnabled(waypoint), enableLabel), middle);
        enableButton.setTooltip(enableLabel.getString());
        enableTooltip = new ToolTipMeta(enableButton.getWrappedTooltip());
        class_2960 iconImage = WaypointSettingsAdapter.icon(waypoint.getSettings());
        // A waypoint with no icon setting is drawn with the first entry of the icon selection
        // list, tinted with its render colour.
        icon = layout.addChild(ColoredImageWidget.texture(12, 12, TextureCache.getTexture(iconImage != null ? iconImage : WaypointIconSelectionScreen.ICONS.get(0)),
                12, 12, waypoint.getRenderColor(), false), middle);
        // The name and distance columns have fixed widths, measured from sample strings. This
        // lines the columns up across rows: the distance column fits six digits plus "m".
        name = layout.addChild(new ColoredStringWidget(new class_2585(waypoint.getName()), font.method_1727("XXXXXXXXXXXXXX"), font).alignLeft(), middle);
        distance = layout.addChild(new ColoredStringWidget(new class_2585(""), font.method_1727("000000m"), font).alignRight(), middle);
        repositionElements();
    }

    @Override
    public void repositionElements() {
        layout.arrangeElements();
    }

    @Override
    public Layout getLayout() {
        return layout;
    }

    @Override
    public void method_25343(class_4587 poseStack, int index, int y, int x, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTicks) {
        // A selected or hovered row gets the hover colour. Only a selected row is drawn fully
        // opaque; others use 0.4 alpha.
        DrawUtil.drawRectangle(RenderBackends.get().context(poseStack), x, y, rowWidth, rowHeight, selected || hovered ? backgroundHover : background, selected ? 1F : 0.4F);
        if (selected) {
            // The outline sits one pixel outside the row on each side.
            outline(poseStack, x - 1, y - 1, rowWidth + 2, rowHeight + 2, 0xFFFFFF, 1F);
        }
        // The distance is recomputed every frame, so it follows the player's movement.
        distance.method_25355(new class_2585(distanceToPlayer()));
        layout.setPosition(x + 1, y + 1);
        layout.visitWidgets(widget -> widget.method_25394(poseStack, mouseX, mouseY, partialTicks));
    }

    /**
     * Draws the row's widgets at x, y, for the drag ghost, then puts them back.
     */
    public void renderGhost(class_4587 poseStack, int x, int y, float partialTicks) {
        // The row's position is saved and restored, so drawing the ghost elsewhere does not move
        // the row.
        int rowX = layout.getX();
        int rowY = layout.getY();
        layout.setPosition(x, y);
        // A mouse position of -1, -1 keeps the widgets from drawing as hovered.
        layout.visitWidgets(widget -> widget.method_25394(poseStack, -1, -1, partialTicks));
        layout.setPosition(rowX, rowY);
    }

    private String distanceToPlayer() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return "";
        }
        double dx = waypoint.getX() - player.method_23317();
        double dy = waypoint.getY() - player.method_23318();
        double dz = waypoint.getZ() - player.method_23321();
        // This is the straight-line distance from the player's exact position to the waypoint's
        // integer coordinates. For example, dx 3, dy 0, dz 4 gives 5, shown as "5m".
        return Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz)) + "m";
    }

    @Override
    public SlotMetadata getCurrentTooltip(int mouseX, int mouseY) {
        // Only the enable button has a tooltip; everywhere else on the row returns null.
        return enableButton != null && enableButton.method_25405(mouseX, mouseY) ? enableTooltip : null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only a left-button press inside the row counts. Any other press clears the flag, so its
        // later release is not a click.
        pressed = button == 0 && method_25405(mouseX, mouseY);
        return pressed;
    }

    /**
     * Ends any drag; after a press on this row without a drag, toggles the selection.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // The click is decided before super runs, and pressed is cleared so one press can produce
        // at most one toggle.
        boolean click = pressed && !method_25397();
        pressed = false;
        boolean dragged = super.method_25406(mouseX, mouseY, button);
        if (click) {
            selected = !selected;
            // The local flag changes first, and the controller is then told the new state.
            actions.setWaypointSelected(waypoint, selected);
        }
        return click || dragged;
    }

    @Override
    public int compareTo(ManagerSlot other) {
        // Names compare ignoring case. Comparing against a slot of another kind always gives 0.
        return other instanceof WaypointSlot slot ? String.CASE_INSENSITIVE_ORDER.compare(waypoint.getName(), slot.waypoint.getName()) : 0;
    }
}
