/*
 * Shows one waypoint group as a row of the group list: delete, edit and enable buttons, the name,
 * and the waypoint count, laid out horizontally. The constructor builds the group's tooltip lines
 * once, and init rebuilds the row's widgets from the group's current state. Each render call
 * records the row's position and size, which repositionElements and renderTransferStatus then
 * reuse. Clicks change the selection or, on a double click, ask the shared GroupSlotActions to
 * edit; deletes and enable toggles also go through those actions rather than changing the group
 * here.
 */
package journeymap.client.ui.waypointmanager.group;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import journeymap.api.v2.common.event.common.WaypointGroupEvent;
import journeymap.api.v2.common.tuple.Tuple2;
import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.Constants;
import journeymap.client.JourneymapClient;
import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.texture.TextureCache;
import journeymap.client.ui.component.Slot;
import journeymap.client.ui.component.TooltipProvider;
import journeymap.client.ui.component.buttons.BasicImageButton;
import journeymap.client.ui.component.layouts.FrameLayout;
import journeymap.client.ui.component.layouts.Layout;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.layouts.SpacerElement;
import journeymap.client.ui.component.popupscreenbutton.ImagePopupButton;
import journeymap.client.ui.component.widgets.ColoredStringWidget;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.ui.option.SlotMetadata;
import journeymap.client.ui.waypointmanager.ManagerSlot;
import journeymap.common.waypoint.WaypointGroupStore;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5481;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link GroupPanel} entry that represents a {@link WaypointGroup} entity.
 * @see GroupPanel
 */
public class GroupSlot extends ManagerSlot {

    /**
     * Equality between slots is decided by this group's guid.
     */
    private final WaypointGroup group;
    private int width;
    private int height;
    /**
     * Package-visible so the owning panel code can read it; set by clicks and setSelected, and it
     * drives the highlight and the release result.
     */
    boolean selected = false;
    /**
     * The last rendered position; both stay 0 until the first render, so layout and overlays drawn
     * before then are placed at the origin.
     */
    private int x;
    private int y;
    /**
     * True when the group's guid matches WaypointGroupStore.ALL; that row gets spacers instead of
     * buttons and never gets the disabled strike-through.
     */
    private final boolean isAll;
    protected final GroupSlotActions actions;
    /**
     * Built once in the constructor, so later changes to the group's name, description or count do
     * not show here until a new slot is made.
     */
    private ManagerSlot.ToolTipMeta tooltips;
    /**
     * Tooltip of the last hovered widget, kept with that widget so the wrapped lines are only
     * rebuilt when the hovered widget changes.
     */
    private ManagerSlot.ToolTipMeta cachedButtonTooltip;
    private class_339 cachedTooltipWidget;

    /**
     * The constructor creates an empty layout so getLayout has a value before init replaces it.
     */
    private LinearLayout layout;

    /**
     * Constructor.
     *
     * @param group   The Group represented by this slot.
     * @param width   The width of the slot.
     * @param height  The height of the slot.
     * @param actions Actions to perform for this slot.
     */
    public GroupSlot(WaypointGroup group, int width, int height, GroupSlotActions actions) {
        this.layout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        this.group = group;
        this.width = width;
        this.height = height;
        this.buildTooltips();
        this.isAll = WaypointGroupStore.ALL.getGuid().equals(group.getGuid());
        this.actions = actions;
    }

    /** Returns true if the group can be edited or deleted. */
    protected boolean canEdit() {
        return !this.actions.isReadOnlyScope();
    }

    /** Repositions this slot. */
    @Override
    public void repositionElements() {
        // Elements are arranged first so their sizes are known before the layout is centered in
        // the last recorded row rectangle.
        this.layout.arrangeElements();
        FrameLayout.centerInRectangle(this.layout, this.x, this.y, this.width, this.height);
    }

    @Override
    public void init() {
        final class_327 font = class_310.method_1551().field_1772;
        int count = group.getWaypointIds().size();
        String name = WaypointGroupStore.displayName(group);
        // A fresh layout per init drops the old widgets, so calling init again does not add
        // duplicate buttons.
        this.layout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        final boolean canEdit = this.canEdit();

        // The All row puts one 14-wide spacer here and two below, matching the delete, edit and
        // power buttons, so the name column starts at the same x in every row.
        if (isAll) {
            this.layout.addChild(new SpacerElement(14, 14));
        } else {
            // The popup's confirmation result is handed to deleteGroup, which forwards its second
            // flag to actions.delete.
            final ImagePopupButton<Tuple2<Boolean, Boolean>> deleteButton = this.layout.addChild(new ImagePopupButton<>(
                            14,
                            14,
                            TextureCache.X_OUTLINE_SPRITE,
                            class_124.field_1061.method_532(),
                            new class_2588("jm.waypoint.delete_group.label"),
                            () -> new DeleteConfirmGroupPopup(group),
                            this::deleteGroup
                    )
            );
            deleteButton.setTooltip(Constants.getString("jm.waypoint.delete_group.label"));
            // The button's flag follows canEdit, which is false for a read-only scope.
            deleteButton.field_22763 = canEdit;
        }

        if (isAll) {
            this.layout.addChild(new SpacerElement(14, 14));
            this.layout.addChild(new SpacerElement(14, 14));
        } else {
            final ImagePopupButton<WaypointGroupEvent> editButton = this.layout.addChild(new ImagePopupButton<>(
                            14,
                            14,
                            TextureCache.OPTIONS_SPRITE,
                            new class_2588("jm.waypoint.group.edit.label"),
                            () -> new EditGroupPopup(new class_2588("jm.waypoint.group.edit.label"), group),
                            b -> {}
                    )
            );
            editButton.setTooltip(Constants.getString("jm.waypoint.group.edit.label"));
            editButton.field_22763 = canEdit;

            // Tinted green when the group is enabled and red when disabled; its label names the
            // opposite action, and a click goes to onEnable and then actions.toggleEnabled. The
            // 10x10 texture offset by 2 sits centered in the 14x14 button.
            this.layout.addChild(new BasicImageButton(
                    14,
                    14,
                    TextureCache.uiImage("power.png"),
                    group.isEnabled() ? 0x00FF00 : 0xFF0000,
                    this::onEnable,
                    this.getEnabledComponent(group.isEnabled())))
                    .setTexWidth(10)
                    .setTexHeight(10)
                    .setXOffset(2)
                    .setYOffset(2);
        }

        // The name column is always the width of eight X characters, so rows line up whatever the
        // name length.
        final int nameWidth = font.method_1727("XXXXXXXX");
        class_5250 nameComponent = new class_2585(name);
        // Gray strike-through is used only for a disabled, non-All group, and only while the
        // disableStrikeThrough property is false.
        if (!isAll && !group.isEnabled() && !JourneymapClient.getInstance().getWaypointProperties().disableStrikeThrough.get()) {
            class_2583 disabledStyle = class_2583.field_24360.method_27703(class_5251.method_27717(0x808080)).method_27706(class_124.field_1055);
            nameComponent = nameComponent.method_27661().method_27696(disabledStyle);
        }
        StringWidget nameWidget = this.layout.addChild(
                new ColoredStringWidget(nameComponent, nameWidth, font)
                        .alignLeft(),
                LayoutSettings.defaults().alignVerticallyMiddle()
        );
        nameWidget.method_25358(nameWidth);
        // The count column is as wide as "000" and right-aligned.
        this.layout.addChild(
                new ColoredStringWidget(
                        new class_2585(String.valueOf(count)),
                        font.method_1727("000"),
                        font
                ).alignRight(),
                LayoutSettings.defaults().alignVerticallyMiddle()
        );
        // Positions the new widgets right away using the last recorded geometry, which is all
        // zeros before the first render.
        this.repositionElements();
    }

    private void onEnable(class_4185 button) {
        this.actions.toggleEnabled(group);
    }

    private class_2561 getEnabledComponent(boolean state) {
        return state ? new class_2588("jm.waypoint.disable_group") : new class_2588("jm.waypoint.enable_group");
    }

    @Override
    public Layout getLayout() {
        return this.layout;
    }

    private void buildTooltips() {
        List<class_5481> tooltip = new ArrayList<>();
        tooltip.add(class_5481.method_30747(WaypointGroupStore.displayName(group), class_2583.field_24360.method_27706(class_124.field_1075)));
        if (group.getDescription() != null) {
            String displayDesc = WaypointGroupStore.displayDescription(group);
            tooltip.add(class_5481.method_30747(displayDesc, class_2583.field_24360.method_27706(class_124.field_1068)));
        }
        tooltip.add(class_5481.method_30747(Constants.getString("jm.waypoint.group.edit.waypoints", (long) group.getWaypointIds().size()),
                class_2583.field_24360.method_27706(class_124.field_1060)));
        if (group.getTag() != null && !group.getTag().isEmpty()) {
            tooltip.add(class_5481.method_30747(Constants.getString("jm.waypoint.group.edit.tag", group.getTag()),
                    class_2583.field_24360.method_27706(class_124.field_1060)));
        }
        tooltip.add(class_5481.method_30747(Constants.getString("jm.waypoint.group.edit.id", group.getGuid()),
                class_2583.field_24360.method_27706(class_124.field_1078)));
        this.tooltips = new ToolTipMeta(tooltip);
    }

    /** Deletes the group of this slot. */
    protected void deleteGroup(Tuple2<Boolean, Boolean> confirmation) {
        this.actions.delete(group, confirmation.b());
    }

    @Override
    public int compareTo(@NotNull ManagerSlot o) {
        // Every pair of slots compares as equal, so ordering among them is not decided here.
        return 0;
    }

    @Override
    public boolean method_25400(char typedChar, int keyCode) {
        return false;
    }

    @Override
    public boolean method_25404(int key, int value, int modifier) {
        return false;
    }

    @Override
    public Collection<SlotMetadata<GroupSlot>> getMetadata() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends Slot> getChildSlots(final int listWidth, final int columnWidth) {
        return new ArrayList<>();
    }

    @Override
    public SlotMetadata getLastPressed() {
        return null;
    }

    @Override
    public SlotMetadata getCurrentTooltip() {
        return null;
    }

    @Override
    public SlotMetadata getCurrentTooltip(int mouseX, int mouseY) {
        // An AtomicReference lets the lambda record the match; if hit areas overlap, the last
        // visited widget wins.
        AtomicReference<class_339> hovered = new AtomicReference<>(null);
        this.layout.visitWidgets(widget -> {
            if (widget instanceof TooltipProvider) {
                if (mouseX >= widget.field_22760 && mouseX < widget.field_22760 + widget.method_25368() && mouseY >= widget.field_22761 && mouseY < widget.field_22761 + widget.method_25364()) {
                    hovered.set(widget);
                }
            }
        });
        class_339 hoveredWidget = hovered.get();
        // For example, moving from the delete button to the edit button rebuilds the cache; moving
        // off all buttons stores null and falls through to the group tooltip.
        if (hoveredWidget != cachedTooltipWidget) {
            cachedTooltipWidget = hoveredWidget;
            List<class_5481> wrapped = hoveredWidget == null ? null : ((TooltipProvider) hoveredWidget).getWrappedTooltip();
            // A hovered widget with a null or empty tooltip yields null, so nothing is shown
            // rather than the group tooltip.
            cachedButtonTooltip = (wrapped == null || wrapped.isEmpty()) ? null : new ToolTipMeta(wrapped);
        }
        if (hoveredWidget != null) {
            return this.cachedButtonTooltip;
        }
        return this.tooltips;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // do nothing
    }

    @Override
    public int getColumnWidth() {
        return 0;
    }

    @Override
    public boolean contains(SlotMetadata slotMetadata) {
        return false;
    }

    @Override
    public void method_25343(class_4587 poseStack, int slotIndex, int y, int x, int rowWidth, int itemHeight, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
        // The row geometry is stored each frame for repositionElements and renderTransferStatus.
        this.x = x;
        this.y = y;
        this.width = rowWidth;
        this.height = itemHeight;

        // The layout is kept one pixel inside the row's top-left corner.
        this.layout.setPosX(x + 1);
        this.layout.setPosY(y + 1);
        //Slot bg + border
        RenderContext ctx = RenderBackends.get().context(poseStack);
        Integer color = isMouseOver ? this.backgroundHover : this.background;
        // Hovered rows are drawn opaque, others at 0.4; the color outline below uses twice this,
        // 0.8 normally and 2 when hovered.
        float alpha = isMouseOver ? 1F : 0.4F;
        DrawUtil.drawRectangle(ctx, x, y, rowWidth, itemHeight, color, alpha);

        if (this.selected) {
            // Selection repaints the row in the hover color at full opacity and adds a white
            // outline two pixels outside it.
            DrawUtil.drawRectangle(ctx, x, y, rowWidth, itemHeight, this.backgroundHover, 1F);
            outline(poseStack, x - 2, y - 2, rowWidth + 3, itemHeight + 3, 0xFFFFFF, 1F);
        }
        this.layout.visitWidgets(widget -> widget.method_25394(poseStack, mouseX, mouseY, partialTicks));
        if (group.colorOverride() && group.getColor() != null) {
            // Drawn after the widgets, one pixel outside the row, only when the group overrides
            // its color and has one.
            outline(poseStack, x - 1, y - 1, rowWidth + 1, itemHeight + 1, group.getColor(), alpha * 2);
        }
    }

    /**
     * Draws the transfer status of this slot.
     * @param poseStack The current graphics context.
     * @param transferable If this slot is transferable to from the draggable slot.
     */
    public void renderTransferStatus(final class_4587 poseStack, final boolean transferable) {
        final RenderContext ctx = RenderBackends.get().context(poseStack);
        int color = transferable ? 0x00FF00 : 0xFF0000;
        // Uses the geometry from the last render, so it only lines up after the row has been
        // drawn.
        DrawUtil.drawRectangle(ctx, x, y, this.width, this.height, color, 0.4F);
    }

    @Override
    public boolean method_25402(final double mouseX, final double mouseY, final int button) {
        long time = class_156.method_658();
        // A double click needs the same button as the last press within 250 ms, e.g. a left press
        // at 1000 ms then another at 1200 ms gives 200 < 250.
        this.doubleclick = time - this.lastClickTime < 250L && this.lastClickButton == button;
        // A single non-right press selects the row only if the press is inside it; a right press
        // or any double click keeps the selection, returns true, and only the double click (of
        // either button) opens the editor.
        if (button != 1 && !this.doubleclick) {
            this.selected = this.method_25405(mouseX, mouseY);
            this.lastClickTime = time;
            this.lastClickButton = button;
            return this.selected;
        } else {
            if (this.doubleclick) {
                this.actions.edit(group);
            }
            this.lastClickTime = time;
            this.lastClickButton = button;
            return true;
        }
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // A release is reported as handled only while this row is selected.
        return this.selected;
    }

    /**
     * Sets the selection state of this slot.
     * @param selected The selection state of this slot.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    /** Returns the WaypointGroup this slot points to. */
    public WaypointGroup getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("group", group.getName())
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupSlot groupSlot = (GroupSlot) o;
        // Slots for different group instances with the same guid are equal.
        return Objects.equals(group.getGuid(), groupSlot.group.getGuid());
    }

    @Override
    public int hashCode() {
        return Objects.hash(group);
    }
}
