package journeymap.client.ui.waypointmanager;

import java.util.List;
import java.util.function.Consumer;

import journeymap.client.ui.component.ScrollListLayoutPane;
import journeymap.client.ui.waypointmanager.group.GroupPanel;
import journeymap.client.ui.waypointmanager.group.GroupSlot;
import journeymap.client.ui.waypointmanager.group.GroupSlotActions;
import journeymap.client.ui.waypointmanager.waypoint.WaypointPanel;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSlot;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSlotActions;

import net.minecraft.class_310;
import net.minecraft.class_364;

/**
 * Builds the Waypoint Manager's two panels from the view state: the groups on the left, the
 * selected group's waypoints on the right, below the header rows. Slot widgets are swapped in the
 * screen's lists whenever the slots are rebuilt.
 */
public class WaypointManagerPanelBinder {

    /**
     * Row height shared by both panels and by each group slot, so rows in the two lists line up.
     */
    private static final int ROW_HEIGHT = 20;

    private final WaypointManager screen;
    private final Consumer<class_364> addPanel;
    private final Consumer<class_364> removeWidget;
    private final Consumer<class_364> addWidget;
    private final GroupSlotActions groupActions;
    private final WaypointSlotActions waypointActions;
    private final int sidePanelSize;
    /**
     * Not final: setPanelYOffset changes it, and built panels move only on the next
     * repositionPanels or rebuild.
     */
    private int yOffset;
    private GroupPanel<GroupSlot> groupPanel;
    private WaypointPanel<WaypointSlot> waypointPanel;
    private String waypointPanelGroup;

    public WaypointManagerPanelBinder(WaypointManager screen, Consumer<class_364> addPanel, Consumer<class_364> removeWidget,
                                      Consumer<class_364> addWidget, GroupSlotActions groupActions, WaypointSlotActions waypointActions,
                                      int sidePanelSize, int yOffset) {
        this.screen = screen;
        this.addPanel = addPanel;
        this.removeWidget = removeWidget;
        this.addWidget = addWidget;
        this.groupActions = groupActions;
        this.waypointActions = waypointActions;
        this.sidePanelSize = sidePanelSize;
        this.yOffset = yOffset;
    }

    public void setPanelYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /** Builds the group panel and registers it for input. */
    public void initGroupPanel(WaypointManagerViewState state, int top, int bottom) {
        // The group panel spans x 0 to sidePanelSize and starts yOffset below top, under the
        // header rows.
        groupPanel = new GroupPanel<>(class_310.method_1551(), screen, 0, top + yOffset, sidePanelSize, height(bottom), ROW_HEIGHT);
        addPanel.accept(groupPanel);
        rebuildGroupSlots(state);
    }

    public GroupPanel<GroupSlot> getGroupPanel() {
        return groupPanel;
    }

    /** The waypoint panel of the group: the same one until another group is asked for. */
    public WaypointPanel<WaypointSlot> getWaypointPanel(String groupGuid, WaypointManagerViewState state, int top, int bottom) {
        // A new panel is made only when none exists or another group is asked for; groupGuid must
        // not be null.
        if (waypointPanel == null || !groupGuid.equals(waypointPanelGroup)) {
            // Starts one column right of the group panel; e.g. field_22789 400 and sidePanelSize
            // 150 give x 151 and width 248.
            waypointPanel = new WaypointPanel<>(class_310.method_1551(), sidePanelSize + 1, top + yOffset,
                    screen.field_22789 - sidePanelSize - 2, height(bottom), ROW_HEIGHT);
            waypointPanelGroup = groupGuid;
        }
        return waypointPanel;
    }

    public void rebuildGroupSlots(WaypointManagerViewState state) {
        // Copied before the swap replaces the panel's slots, so old click data can still be read
        // below.
        List<GroupSlot> old = List.copyOf(groupPanel.getRootSlots());
        List<GroupSlot> slots = state.groups().stream().map(group -> new GroupSlot(group, sidePanelSize - 8, ROW_HEIGHT, groupActions)).toList();
        // A row's new slot keeps its last click, so a second quick click is still a double click.
        slots.forEach(slot -> old.stream().filter(slot::equals).findFirst().ifPresent(o -> {
            slot.lastClickTime = o.lastClickTime;
            slot.lastClickButton = o.lastClickButton;
        }));
        // Swap first, so the selection below marks a slot of the new list, not a discarded one.
        swapSlots(groupPanel, slots);
        groupPanel.select(state.selectedGroupGuid());
    }

    public void rebuildWaypointSlots(String groupGuid, WaypointManagerViewState state, int top, int bottom) {
        // A slot starts selected only if its guid is in the state's selected set; a change of
        // group gets a new panel first.
        swapSlots(getWaypointPanel(groupGuid, state, top, bottom), state.waypoints().stream()
                .map(wp -> new WaypointSlot(wp, state.selectedWaypointGuids().contains(wp.getGuid()), waypointActions)).toList());
    }

    /** Fits both panels to the screen again. */
    public void repositionPanels(int top, int bottom) {
        // Both panels take the same top and height, so they stay level; slots are repositioned
        // after the panel moves.
        groupPanel.method_25323(sidePanelSize, height(bottom), top + yOffset, top + yOffset + height(bottom));
        groupPanel.repositionSlots();
        // The waypoint panel exists only once getWaypointPanel has been called.
        if (waypointPanel != null) {
            waypointPanel.method_25323(screen.field_22789 - sidePanelSize - 2, height(bottom), top + yOffset, top + yOffset + height(bottom));
            waypointPanel.repositionSlots();
        }
    }

    /** From below the header rows down to the bottom band. */
    private int height(int bottom) {
        // E.g. field_22790 300, bottom 30 and yOffset 40 leave 230 rows of pixels.
        return screen.field_22790 - bottom - yOffset;
    }

    /**
     * Order matters: old widgets are removed while the panel still holds them, and new ones are
     * added only after positioning.
     */
    private <T extends ManagerSlot> void swapSlots(ScrollListLayoutPane<T> panel, List<T> slots) {
        panel.visitSlots(removeWidget::accept);
        panel.setSlots(slots);
        panel.repositionSlots();
        panel.visitSlots(addWidget::accept);
    }
}
