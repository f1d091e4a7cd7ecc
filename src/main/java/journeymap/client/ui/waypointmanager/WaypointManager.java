/*
 * Waypoint manager screen: a group list on the left, the selected group's waypoints on the right,
 * and header rows for search, dimension filter, sorting and bulk actions. The constructor builds a
 * controller from a query service, an action handler and a selection model, plus a panel binder
 * that adds and removes panel widgets through callbacks into this screen. User actions go to the
 * controller, which calls back onControllerRefresh to rebuild group slots, swap the waypoint panel
 * and relabel buttons. Store and event listeners set up in the constructor also reach the
 * controller, and method_25419 removes them and bulk-saves both stores.
 */
package journeymap.client.ui.waypointmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import journeymap.api.v2.common.event.CommonEventRegistry;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.common.WaypointGroupEvent;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.Constants;
import journeymap.client.JourneymapClient;
import journeymap.client.data.WorldData;
import journeymap.client.log.JMLogger;
import journeymap.client.properties.ClientCategory;
import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.texture.TextureCache;
import journeymap.client.ui.UIManager;
import journeymap.client.ui.component.ScrollListLayoutPane;
import journeymap.client.ui.component.SearchTextBox;
import journeymap.client.ui.component.Slot;
import journeymap.client.ui.component.buttons.BasicImageButton;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.buttons.SortButton;
import journeymap.client.ui.component.dropdown.ActionsDropDownButton;
import journeymap.client.ui.component.dropdown.DropDownItem;
import journeymap.client.ui.component.dropdown.SelectableParent;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.layouts.SpacerElement;
import journeymap.client.ui.component.popupscreenbutton.ImagePopupButton;
import journeymap.client.ui.component.popupscreenbutton.PopupButton;
import journeymap.client.ui.component.screens.JmUI;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.ui.waypointmanager.group.EditGroupPopup;
import journeymap.client.ui.waypointmanager.group.GroupPanel;
import journeymap.client.ui.waypointmanager.group.GroupSettingsPopup;
import journeymap.client.ui.waypointmanager.group.GroupSlot;
import journeymap.client.ui.waypointmanager.notification.ImportExternalWaypointsScreen;
import journeymap.client.ui.waypointmanager.notification.PendingWaypointsScreen;
import journeymap.client.ui.waypointmanager.waypoint.WaypointEditor;
import journeymap.client.ui.waypointmanager.waypoint.WaypointPanel;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSlot;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.client.waypoint.PendingBadgeState;
import journeymap.client.waypoint.WaypointAvailableScopesCache;
import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.JM;
import journeymap.common.waypoint.WaypointBackend;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointScopeDescriptor;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

/**
 * Screen for managing waypoints and waypoint groups.
 */
public class WaypointManager extends JmUI implements SelectableParent {
    private final ClientWaypointImpl focusWaypoint;
    private final WaypointManagerController controller;
    /**
     * Owns the group panel and the per-group waypoint panels; this screen keeps only a reference
     * to whichever waypoint panel is currently registered as a widget.
     */
    private final WaypointManagerPanelBinder panelBinder;
    /**
     * The waypoint panel now in the widget lists; onControllerRefresh replaces it when the binder
     * hands back a different panel object for the selected group.
     */
    private WaypointPanel<WaypointSlot> currentWaypointPanel;
    private LinearLayout groupHeaderLayout;
    private LinearLayout groupSortLayout;
    private LinearLayout waypointSortLayout;
    private LinearLayout waypointHeaderLayout;
    private LinearLayout headerLayouts;
    private DimensionsDropDownButton dimButton;
    private PopupButton createGroupButton;
    private CheckBox selectAllCheckBox;
    private SortButton groupCountSortButton;
    private SortButton groupNameSortButton;
    private SortButton waypointDistanceSortButton;
    private SortButton waypointNameSortButton;
    private SearchTextBox searchTextBox;
    /**
     * Width in pixels of the group side panel: the x of the vertical divider in method_25394 and
     * the x start of the waypoint header and sort rows; the binder receives this value once, at
     * construction.
     */
    private int sidePanelSize = 130;
    /**
     * Set back to 40 on every rebuild and pushed to the binder there.
     */
    private int panelYOffset = 40;
    /**
     * First entry of the actions drop-down, kept so updateEnabledButton can relabel it after each
     * controller refresh.
     */
    private DropDownItem enableAll;
    private ScopeSelectorDropDown scopeSelector;
    /**
     * Stays null unless the backend is remote and global-waypoints-only mode is off; every label
     * update checks for null first.
     */
    private Button pendingButton;
    /**
     * Re-read from the backend on each rebuild; it gates the pending button and the share and
     * export actions.
     */
    private boolean isRemoteBackend;

    /**
     * Opens with no focus waypoint and no initial scope.
     */
    public WaypointManager(class_437 returnDisplay) {
        this(null, returnDisplay, null);
    }

    @SuppressWarnings("unused")
    public WaypointManager(ClientWaypointImpl focusWaypoint, class_437 returnDisplay) {
        this(focusWaypoint, returnDisplay, null);
    }

    /**
     * Builds the controller and binder once per screen instance; widgets are created later, on
     * each rebuild, so the constructor only wires collaborators and listeners.
     */
    @SuppressWarnings("unused")
    public WaypointManager(ClientWaypointImpl focusWaypoint, class_437 returnDisplay, WaypointScope initialScope) {
        super(Constants.getString("jm.waypoint.manage_title"), true, returnDisplay);
        this.focusWaypoint = focusWaypoint;

        // The last selected group guid is read from the group store's display settings, falling
        // back to the DEFAULT group's guid, and seeds the selection model.
        String lastSelected = WaypointGroupStore.getDisplaySetting("last_selected_group", WaypointGroupStore.DEFAULT.getGuid());
        var queryService = new WaypointManagerQueryService();
        WaypointBackend backend = WaypointHandler.getInstance().getBackend();
        var actionHandler = new WaypointManagerActionHandler(backend);
        var selectionModel = new WaypointManagerSelectionModel(lastSelected);
        // The controller receives onControllerRefresh as its refresh callback, so store changes
        // and user actions routed through it end with this screen's panels being rebuilt.
        this.controller = new WaypointManagerController(queryService, actionHandler, selectionModel, this::onControllerRefresh, backend);

        // Panels the binder creates are added through method_25429 and taken out through
        // removeWidget, so they live in this screen's widget lists; the side panel width and y
        // offset are copied in here.
        this.panelBinder = new WaypointManagerPanelBinder(
                this,
                this::method_25429,
                this::removeWidget,
                this::method_25429,
                controller,
                controller,
                sidePanelSize,
                panelYOffset
        );

        // Both subscriptions are keyed by this screen and the mod id and are dropped in
        // method_25419, which also sets the scopes-cache and scope-data callbacks back to null.
        CommonEventRegistry.WAYPOINT_GROUP_EVENT.subscribe(this, JM.MOD_ID, this::onWaypointGroupEvent);
        CommonEventRegistry.WAYPOINT_EVENT.subscribe(this, JM.MOD_ID, this::onWaypointEvent);
        WaypointAvailableScopesCache.setOnUpdate(this::onAvailableScopesChanged);
        WaypointStore.setOnScopeDataChanged(() -> controller.onStoresChanged());
    }

    /**
     * Applies a group event to the stores under the active scope, or the backend's default scope
     * when none is active, then tells the controller the stores changed.
     */
    private void onWaypointGroupEvent(WaypointGroupEvent event) {
        // Events are ignored when method_18854 reports false on the client instance, and also when
        // cancelled, before any store is touched.
        if (!class_310.method_1551().method_18854()) return;
        if (event.isCancelled()) return;

        WaypointBackend backend = WaypointHandler.getInstance().getBackend();
        WaypointScope scope = WaypointStore.getInstance().getActiveScope();
        if (scope == null) scope = backend.getDefaultScope();
        switch (event.getContext()) {
            case DELETED -> {
                // Native groups are removed through the waypoint store; other groups go through
                // the group store, which also gets the event's deleteWaypoints flag.
                if (WaypointGroupStore.isNative(event.getGroup())) {
                    WaypointStore.getInstance().remove(event.getGroup(), scope);
                } else {
                    WaypointGroupStore.getInstance().remove(event.getGroup(), event.deleteWaypoints(), scope);
                }
            }
            // Create and update are handled alike: the group is put into the group store for the
            // resolved scope.
            case UPDATE, CREATE -> WaypointGroupStore.getInstance().put(event.getGroup(), scope);
        }
        // Runs for every event that passed the early returns, including contexts the switch does
        // not handle.
        controller.onStoresChanged();
    }

    /**
     * Waypoint events are not applied to any store here; they only trigger a controller refresh,
     * after the same early returns as group events.
     */
    private void onWaypointEvent(WaypointEvent event) {
        if (!class_310.method_1551().method_18854()) return;
        if (event.isCancelled()) return;

        controller.onStoresChanged();
    }

    /**
     * Rebuilds every widget: re-reads the backend kind, resets the y offset and pending button,
     * creates fresh layouts, then builds the header, sort bars, panels and scope selector in that
     * order. The order matters: buildGroupHeader creates dimButton and createGroupButton, which
     * buildWaypointHeader adds and may hide, and buildPanels relies on the group panel set up by
     * initGroupPanel. Any throwable is logged once, leaving whatever was built so far on screen.
     */
    @Override
    public void method_25426() {
        super.method_25426();
        isRemoteBackend = WaypointHandler.getInstance().getBackend().isRemote();
        this.panelYOffset = 40;
        panelBinder.setPanelYOffset(this.panelYOffset);
        // Cleared so that repositionElements and method_25393 do not relabel a button from an
        // earlier build when this build shows no pending button.
        this.pendingButton = null;
        class_327 font = class_310.method_1551().field_1772;
        initLayouts();
        try {
            footerLayout.addChild(new Button(font.method_27525(new class_2588("jm.common.close")) + 20, 20, new class_2588("jm.common.close"), (b) -> closeAndReturn()));
            buildGroupHeader(font);
            buildGroupSortBar();
            buildWaypointHeader(font);
            buildWaypointSortBar(font);
            buildPanels();
            buildScopeSelector();
        } catch (Throwable t) {
            JMLogger.throwLogOnce("Error in WaypointManager.init(): {}", t);
        }
    }

    /**
     * Creates new layout objects on each build; the group and waypoint headers share one
     * horizontal row, and all three rows are placed by repositionElements.
     */
    private void initLayouts() {
        this.groupHeaderLayout = LinearLayout.horizontal(2);
        this.groupSortLayout = LinearLayout.horizontal(2);
        this.waypointHeaderLayout = LinearLayout.horizontal(3);
        this.waypointSortLayout = LinearLayout.horizontal(3);

        this.headerLayouts = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        this.headerLayouts.addChild(groupHeaderLayout, LayoutSettings.defaults().alignVerticallyMiddle());
        this.headerLayouts.addChild(waypointHeaderLayout);

        contentLayout.addChild(headerLayouts);
        contentLayout.addChild(groupSortLayout);
        contentLayout.addChild(waypointSortLayout);
    }

    /**
     * Also sets up the group panel through the binder, using the same 36 and 66 that frame the
     * panel area in method_25394.
     */
    private void buildGroupHeader(class_327 font) {
        this.panelBinder.initGroupPanel(controller.getViewState(), 36, 66);

        // Created here but added to the waypoint header in buildWaypointHeader; its selection
        // callback is updateDimFilter.
        dimButton = new DimensionsDropDownButton(this::updateDimFilter);
        dimButton.setDefaultStyle(false);
        dimButton.setDrawBackground(false);
        dimButton.setHeight(15);
        dimButton.setRenderSolidBackground(true);
        dimButton.setButtonBuffer(40);

        groupHeaderLayout.addChild(new StringWidget(new class_2588("jm.waypoint.groups"), font), LayoutSettings.defaults().alignVerticallyMiddle());
        // The settings popup reports a boolean to onGroupSettings, which refreshes only when
        // something was edited.
        groupHeaderLayout.addChild(
                new ImagePopupButton<>(
                        14,
                        14,
                        TextureCache.OPTIONS_SPRITE,
                        new class_2588("jm.waypoint.group.edit_settings.title"),
                        GroupSettingsPopup::new,
                        this::onGroupSettings
                )).setTooltip(Constants.getString("jm.waypoint.group.edit_settings.title"));
        // Kept in a field so buildWaypointHeader can hide it in global-waypoints-only mode.
        createGroupButton = groupHeaderLayout.addChild(new PopupButton<>(0, 0, new class_2585("+"), () -> new EditGroupPopup(new class_2588("jm.waypoint.group.new_group.label")), this::addNewGroup), LayoutSettings.defaults().alignVerticallyMiddle());
        createGroupButton.method_25355(new class_2585("+").method_27692(class_124.field_1077));
        createGroupButton.method_25358(14);
        createGroupButton.setHeight(14);
        createGroupButton.setDefaultStyle(true);
        createGroupButton.setTooltip(Constants.getString("jm.waypoint.group.new_group.label"));
    }

    /**
     * Each sort button starts from the controller's stored direction for its key, and both report
     * to groupSort, which reads the key back from the button.
     */
    private void buildGroupSortBar() {
        groupSortLayout.addChild(new SpacerElement(20, 12));
        groupNameSortButton = groupSortLayout.addChild(new SortButton(Constants.getString("jm.waypoint.name"), "name", controller.getGroupSortDir("name"), this::groupSort));
        groupSortLayout.addChild(new SpacerElement(0, 12));
        groupCountSortButton = groupSortLayout.addChild(new SortButton(Constants.getString("jm.waypoint.count"), "count", controller.getGroupSortDir("count"), this::groupSort));
    }

    private void buildWaypointHeader(class_327 font) {
        waypointHeaderLayout.addChild(new StringWidget(new class_2588("jm.waypoint.waypoints"), font), LayoutSettings.defaults().alignVerticallyMiddle());
        searchTextBox = waypointHeaderLayout.addChild(new SearchTextBox("", font, 70, 15), LayoutSettings.defaults().alignVerticallyMiddle());
        waypointHeaderLayout.addChild(dimButton);

        // getSelectedGroup is called inside the supplier, so the editor opens for the group
        // selected when "+" is pressed, not when the screen was built.
        PopupButton<Waypoint> createWaypoint = waypointHeaderLayout.addChild(new PopupButton(0, 0, new class_2585("+"), () -> new WaypointEditor(false, null, getSelectedGroup()), (wp) -> {
        }), LayoutSettings.defaults().alignVerticallyMiddle());
        createWaypoint.method_25355(new class_2585("+").method_27692(class_124.field_1077));
        createWaypoint.method_25358(14);
        createWaypoint.setHeight(14);
        createWaypoint.setDefaultStyle(true);
        createWaypoint.setTooltip(Constants.getString("jm.waypoint.new_title"));

        // In global-waypoints-only mode field_22764 is set to false on both "+" buttons, for
        // groups and for waypoints.
        boolean globalWaypointsOnly = JourneymapClient.getInstance().getStateHandler().isGlobalWaypointsOnly();
        createGroupButton.field_22764 = !globalWaypointsOnly;
        createWaypoint.field_22764 = !globalWaypointsOnly;

        waypointHeaderLayout.addChild(new BasicImageButton(14, 14, TextureCache.uiImage("option.png"), this::openWaypointOptions, new class_2588("jm.waypoint.options.tooltip")), LayoutSettings.defaults().alignVerticallyMiddle()).setTooltip(Constants.getString("jm.waypoint.options.tooltip"));

        // method_1863 registers updateSearch, so each text change is passed straight to the
        // controller.
        searchTextBox.method_1858(false);
        searchTextBox.setFillColor(0, 0.4f);
        searchTextBox.method_1863(this::updateSearch);
    }

    /**
     * Builds the row above the waypoint list: select-all box, distance and name sort buttons, then
     * the optional pending and import buttons and the actions drop-down.
     */
    private void buildWaypointSortBar(class_327 font) {
        selectAllCheckBox = new CheckBox(Constants.getString("jm.common.waypoint.select_all"), false, this::onSelectAll);
        selectAllCheckBox.setDrawText(false);
        selectAllCheckBox.setTooltip(Constants.getString("jm.common.waypoint.select_all.tooltip"));
        waypointSortLayout.addChild(selectAllCheckBox);
        waypointDistanceSortButton = waypointSortLayout.addChild(new SortButton(Constants.getString("jm.waypoint.distance"), "dist", controller.getWaypointSortDir("dist"), this::waypointSort));
        waypointNameSortButton = waypointSortLayout.addChild(new SortButton(Constants.getString("jm.waypoint.name"), "name", controller.getWaypointSortDir("name"), this::waypointSort));

        // The pending button is offered only for a remote backend outside global-waypoints-only
        // mode.
        boolean showNotifications = isRemoteBackend && !JourneymapClient.getInstance().getStateHandler().isGlobalWaypointsOnly();
        if (showNotifications) {
            class_5250 baseLabel = new class_2588("jm.waypoint.pending.button");
            class_5250 badgeLabel = baseLabel.method_27661().method_10852(new class_2585(" (!)").method_27692(class_124.field_1054));
            // wide enough for the label with or without the pending badge
            int pendingButtonWidth = Math.max(
                    font.method_27525(baseLabel),
                    font.method_27525(badgeLabel)) + 12;
            // The width is fixed at build time so the label can gain or lose the badge without
            // resizing; for example, with the base label measuring 60 and the badged one 74, the
            // button is 74 + 12 = 86 wide.
            pendingButton = waypointSortLayout.addChild(new Button(pendingButtonWidth, 12, buildPendingLabel(), b -> openPendingScreen()));
            pendingButton.setTooltip(Constants.getString("jm.waypoint.pending.button.tooltip"));
        }

        // The import button is added only if the store reports external waypoints when the screen
        // is built; imported waypoints are handed to onImport.
        if (WaypointStore.getInstance().getExternalWaypoints().hasExternalWaypoints()) {
            PopupButton<List<ClientWaypointImpl>> importButton = waypointSortLayout.addChild(new PopupButton<>(0, 0, new class_2588("jm.common.waypoint.notification.import"), () -> new ImportExternalWaypointsScreen(new class_2588("jm.common.waypoint.notification.import_external")), this::onImport));
            importButton.method_25358(font.method_27525(new class_2588("jm.common.waypoint.notification.import")) + 12);
            importButton.setHeight(12);
        }

        String actionsLabel = Constants.getString("jm.webmap.actions_title");
        // The drop-down's own press callback does nothing; each item carries its own action.
        ActionsDropDownButton actionsButton = new ActionsDropDownButton(actionsLabel, (b) -> {
        });
        actionsButton.setHeight(12);
        actionsButton.setItems(buildActionItems());
        waypointSortLayout.addChild(actionsButton, LayoutSettings.defaults().alignVerticallyMiddle());
    }

    /**
     * Adds the selected group's waypoint panel as a widget before filling its slots, then selects
     * the saved group in the group panel.
     */
    private void buildPanels() {
        WaypointManagerViewState state = controller.getViewState();
        String selectedGroupGuid = state.selectedGroupGuid();
        this.currentWaypointPanel = panelBinder.getWaypointPanel(selectedGroupGuid, state, 36, 66);
        method_25429(currentWaypointPanel);

        panelBinder.rebuildWaypointSlots(selectedGroupGuid, state, 36, 66);
        // The group panel falls back to DEFAULT here, as the controller's selection model does, so
        // the two point to the same group when nothing has been saved.
        panelBinder.getGroupPanel().select(WaypointGroupStore.getDisplaySetting("last_selected_group", WaypointGroupStore.DEFAULT.getGuid()));
    }

    /**
     * Pending scopes are left out of the choices; the selector is always created but added as a
     * widget only when more than one scope remains, the same test repositionElements makes before
     * placing it.
     */
    private void buildScopeSelector() {
        List<WaypointScopeDescriptor> availableScopes = controller.getAvailableScopes().stream()
                .filter(s -> s.scope().type() != WaypointScope.Type.PENDING)
                .collect(Collectors.toList());
        WaypointScope activeScope = controller.getScope();
        this.scopeSelector = new ScopeSelectorDropDown(availableScopes, activeScope, this::onScopeSelected);
        this.scopeSelector.setHeight(16);

        if (scopeSelector.hasMultipleScopes()) {
            method_25411(scopeSelector);
        }
    }

    /**
     * Returns a copy of the base label with a " (!)" suffix formatted with class_124.field_1054
     * while PendingBadgeState reports pending items; it is called from method_25393 and
     * repositionElements, so the badge tracks that state without a rebuild.
     */
    private class_2561 buildPendingLabel() {
        class_5250 base = new class_2588("jm.waypoint.pending.button");
        if (PendingBadgeState.hasPending()) {
            class_5250 excl = new class_2585(" (!)").method_27692(class_124.field_1054);
            return base.method_27661().method_10852(excl);
        }
        return base;
    }

    /**
     * The whole widget rebuild is queued through the client's execute instead of running inline;
     * nothing happens while the screen has no client reference.
     */
    private void onAvailableScopesChanged() {
        class_310 mc = this.field_22787;
        if (mc != null) {
            mc.execute(this::rebuildWidgets);
        }
    }

    private void onScopeSelected(WaypointScope scope) {
        controller.switchScope(scope);
    }

    /**
     * Label key, tooltip key and action for the first actions item, as chosen by
     * resolveEnableItemSpec.
     */
    private record EnableItemSpec(String labelKey, String tooltipKey, Runnable callback) {
    }

    /**
     * When the selected group is enabled or the scope is read-only, the item toggles all
     * waypoints, labelled "disable" when all are enabled and "enable" otherwise, with the tooltip
     * key being the label key plus ".tooltip"; for example, allEnabled true gives
     * "jm.waypoint.disable_waypoints" and "jm.waypoint.disable_waypoints.tooltip". Otherwise the
     * item enables the selected group.
     */
    private EnableItemSpec resolveEnableItemSpec() {
        WaypointManagerViewState state = controller.getViewState();
        if (state.selectedGroupEnabled() || controller.isReadOnlyScope()) {
            String enableKey = state.allEnabled() ? "jm.waypoint.disable_waypoints" : "jm.waypoint.enable_waypoints";
            return new EnableItemSpec(enableKey, enableKey + ".tooltip", controller::onEnableAll);
        }
        return new EnableItemSpec(
                "jm.waypoint.enable_group_action",
                "jm.waypoint.enable_group_action.tooltip",
                controller::onEnableSelectedGroup
        );
    }

    private ArrayList<DropDownItem> buildActionItems() {
        ArrayList<DropDownItem> items = new ArrayList<>();
        EnableItemSpec enableSpec = resolveEnableItemSpec();
        // The press handler resolves the spec again at click time rather than reusing enableSpec,
        // so the action matches the current state even if the label was set earlier.
        this.enableAll = new DropDownItem(
                this,
                "enable_all",
                Constants.getString(enableSpec.labelKey()),
                (b) -> resolveEnableItemSpec().callback().run(),
                Constants.getString(enableSpec.tooltipKey())
        );
        items.add(enableAll);
        items.add(new DropDownItem(this, "toggle_selected", Constants.getString("jm.waypoint.toggle_selected"), (b) -> controller.onToggleSelected(), Constants.getString("jm.waypoint.toggle_selected.tooltip")));
        // The item list is fixed when the drop-down is built, so changes to these conditions show
        // only after a rebuild.
        if (isRemoteBackend && controller.isShareEnabled() && !controller.isGlobalScope()) {
            items.add(new DropDownItem(this, "share_selected", Constants.getString("jm.waypoint.share_selected.label"), this::onShareSelected, Constants.getString("jm.waypoint.share_selected.tooltip")));
        }
        items.add(new DropDownItem(this, "delete_selected", Constants.getString("jm.waypoint.delete_selected.label"), this::onDeleteSelected, Constants.getString("jm.waypoint.delete_selected.tooltip")));
        if (isRemoteBackend) {
            items.add(
                    new DropDownItem(
                            this,
                            "export",
                            Constants.getString("jm.waypoint.export.action"),
                            this::onExport,
                            Constants.getString("jm.waypoint.export.tooltip")
                    )
            );
        }
        return items;
    }

    private void onExport(class_4185 button) {
        ExportWaypointsPopup popup = new ExportWaypointsPopup();
        popup.display();
    }

    private void onImport(List<ClientWaypointImpl> imported) {
        controller.onImport(imported);
    }

    private void addNewGroup(WaypointGroupEvent groupEvent) {
    }

    /**
     * Does nothing until the binder has a group panel. Otherwise it rebuilds the group slots,
     * swaps in the waypoint panel for the selected group if the binder returns a different object,
     * rebuilds that panel's slots, and updates the dimension button and enable label from the new
     * view state.
     */
    private void onControllerRefresh() {
        if (panelBinder.getGroupPanel() == null) return;
        WaypointManagerViewState state = controller.getViewState();
        panelBinder.rebuildGroupSlots(state);

        String selectedGroupGuid = state.selectedGroupGuid();
        WaypointPanel<WaypointSlot> newPanel = panelBinder.getWaypointPanel(selectedGroupGuid, state, 36, 66);
        if (newPanel != currentWaypointPanel) {
            if (currentWaypointPanel != null) {
                // The old panel's slots are removed along with the panel itself, so none of its
                // widgets stay in the screen's lists.
                currentWaypointPanel.visitSlots(this::removeWidget);
                removeWidget(currentWaypointPanel);
            }
            method_25429(newPanel);
            currentWaypointPanel = newPanel;
        }
        panelBinder.rebuildWaypointSlots(selectedGroupGuid, state, 36, 66);
        updateDimButton();
        updateEnabledButton();
    }

    /**
     * Places the scope selector, the header row at y 39 and the sort rows at y 58, with the
     * waypoint rows shifted right of the side panel, then repositions the panels and syncs the
     * sort buttons from stored display settings. Group sort comes from the group store's "sort"
     * setting and waypoint sort from the selected group's "wp_sort", both defaulting to "name".
     */
    @Override
    protected void repositionElements() {
        super.repositionElements();

        if (scopeSelector != null && scopeSelector.hasMultipleScopes()) {
            scopeSelector.updateWidth(sidePanelSize - 10);
            // Centres the selector in the bottom 30 pixels: with a screen height of 480 and a
            // selector height of 16, y is 450 + 7 = 457.
            int scopeY = field_22790 - 30 + (30 - scopeSelector.method_25364()) / 2;
            scopeSelector.setPosition(5, scopeY);
        }

        if (pendingButton != null) {
            pendingButton.method_25355(buildPendingLabel());
        }

        headerLayouts.setPosition(5, 39);
        waypointHeaderLayout.setPosX(sidePanelSize + 5);
        groupSortLayout.setPosition(5, 58);
        waypointSortLayout.setPosition(sidePanelSize + 3, 58);
        // Before the group panel exists, panel positions and sort button states are left
        // untouched.
        if (panelBinder.getGroupPanel() == null) {
            return;
        }
        panelBinder.repositionPanels(36, 66);

        String sort = WaypointGroupStore.getDisplaySetting("sort", "name");
        groupCountSortButton.setSorting("count".equals(sort));
        groupNameSortButton.setSorting("name".equals(sort));

        String wpSort = getSelectedGroup().getSettings().getDisplaySetting("wp_sort", "name");
        waypointDistanceSortButton.setSorting("dist".equals(wpSort));
        waypointNameSortButton.setSorting("name".equals(wpSort));

        updateDimButton();

        // Waypoint slots are rebuilt after the panels have been repositioned.
        if (currentWaypointPanel != null) {
            WaypointManagerViewState state = controller.getViewState();
            panelBinder.rebuildWaypointSlots(state.selectedGroupGuid(), state, 36, 66);
        }
    }

    /**
     * Relabels the pending button on each call, so the badge appears or clears as
     * PendingBadgeState changes.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (pendingButton != null) {
            pendingButton.method_25355(buildPendingLabel());
        }
    }

    private void openPendingScreen() {
        new PendingWaypointsScreen().display();
    }

    private void openWaypointOptions(class_4185 button) {
        UIManager.INSTANCE.openOptionsManager(this, ClientCategory.Waypoint, ClientCategory.WaypointBeacon);
    }

    /**
     * A toggled button means "asc", otherwise "desc"; afterwards both buttons take their sorting
     * highlight from the controller, so only the key it reports as active is highlighted.
     */
    private void waypointSort(class_4185 button) {
        SortButton sortButton = (SortButton) button;
        sortButton.toggle();

        String dir = sortButton.getToggled() ? "asc" : "desc";
        controller.onWaypointSort(sortButton.getKey(), dir);

        waypointDistanceSortButton.setSorting(controller.isWaypointSortedBy("dist"));
        waypointNameSortButton.setSorting(controller.isWaypointSortedBy("name"));
    }

    /**
     * Same flow as waypointSort, for the group list keys "name" and "count".
     */
    private void groupSort(class_4185 button) {
        SortButton sortButton = (SortButton) button;
        sortButton.toggle();

        String dir = sortButton.getToggled() ? "asc" : "desc";
        controller.onGroupSort(sortButton.getKey(), dir);

        groupCountSortButton.setSorting(controller.isGroupSortedBy("count"));
        groupNameSortButton.setSorting(controller.isGroupSortedBy("name"));
    }

    private void updateSearch(String text) {
        controller.onSearchChanged(text);
    }

    /**
     * Draws the frame, the vertical divider at sidePanelSize and the lines at y 56 and 71 around
     * the sort row, then renders both panels explicitly. While waypoint slots are dragged over a
     * group slot, that slot shows whether every dragged waypoint can move into the group; one
     * refusal marks the whole transfer as not allowed.
     */
    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
        outline(poseStack, 0, 36, field_22789 - 1, field_22790 - 66);

        RenderContext ctx = RenderBackends.get().context(poseStack);

        DrawUtil.drawRectangle(ctx, sidePanelSize, 36, 1, field_22790 - 66, FRAME_COLOR, 0.8f);
        DrawUtil.drawRectangle(ctx, 0, 56, field_22789 - 1, 1, FRAME_COLOR, 0.8f);
        DrawUtil.drawRectangle(ctx, 0, 71, field_22789 - 1, 1, FRAME_COLOR, 0.8f);

        GroupPanel<GroupSlot> groupPanel = panelBinder.getGroupPanel();
        if (groupPanel == null) return;
        groupPanel.method_25394(poseStack, mouseX, mouseY, partialTicks);
        if (currentWaypointPanel != null) currentWaypointPanel.method_25394(poseStack, mouseX, mouseY, partialTicks);
        Optional<class_364> child = groupPanel.method_19355(mouseX, mouseY);
        var draggingSlots = currentWaypointPanel != null ? currentWaypointPanel.getDraggingSlots() : null;
        if (draggingSlots != null && child.isPresent()) {
            // The child under the mouse in the group panel is treated as a GroupSlot.
            GroupSlot groupSlot = (GroupSlot) child.get();
            WaypointGroup group = groupSlot.getGroup();
            if (group != null) {
                boolean canTransfer = true;
                for (WaypointSlot slot : draggingSlots) {
                    if (!WaypointGroupStore.getInstance().canTransferWaypoint(group, slot.getWaypoint())) {
                        canTransfer = false;
                        break;
                    }
                }
                groupSlot.renderTransferStatus(poseStack, canTransfer);
            }
        }

        // The tooltip source is the group panel when the mouse is over one of its children, else
        // the waypoint panel when over one of its children, else nothing.
        ScrollListLayoutPane<? extends ManagerSlot> panelUnderMouse = child.isPresent() ? groupPanel : (currentWaypointPanel != null && currentWaypointPanel.method_19355(mouseX, mouseY).isPresent() ? currentWaypointPanel : null);
        if (panelUnderMouse != null) {
            // A set tooltip shows once hoverDelay milliseconds have gone by since lastTooltipTime.
            if (panelUnderMouse.lastTooltip != null
                    && System.currentTimeMillis() - panelUnderMouse.lastTooltipTime > panelUnderMouse.hoverDelay) {
                method_25417(poseStack, panelUnderMouse.lastTooltip, mouseX, mouseY + 15);
            }
        }

        // Clears select-all as soon as a root slot's selection differs from it, for example after
        // one waypoint is deselected; the box is only ever unset here, never set.
        if (selectAllCheckBox != null && selectAllCheckBox.getToggled()) {
            List<WaypointSlot> waypoints = currentWaypointPanel != null ? currentWaypointPanel.getRootSlots() : Collections.emptyList();
            waypoints.forEach(slot -> {
                if (slot.isSelected() != selectAllCheckBox.getToggled())
                    selectAllCheckBox.setToggled(false);
            });
        }
    }

    /**
     * After normal click handling, a left click (button 0) on a group slot inside the group panel
     * selects that group in both the panel and the controller. The base result is returned, and
     * any exception yields false.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        try {
            boolean clicked = super.method_25402(mouseX, mouseY, button);
            GroupPanel<GroupSlot> groupPanel = panelBinder.getGroupPanel();
            if (button == 0 && groupPanel != null && groupPanel.method_25405(mouseX, mouseY)) {
                Optional<class_364> child = groupPanel.method_19355(mouseX, mouseY);
                if (child.isPresent() && child.get() instanceof GroupSlot) {
                    GroupSlot slot = (GroupSlot) child.get();
                    groupPanel.select(slot.getGroup().getGuid());
                    controller.onGroupSelected(slot.getGroup().getGuid());
                }
            }
            return clicked;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If waypoint slots are being dragged and the release is over a group slot, the guids of all
     * dragged waypoints are sent to the controller for transfer to that group before either panel
     * sees the release. Both panels then get the release, since both results are computed before
     * being combined.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        GroupPanel<GroupSlot> groupPanel = panelBinder.getGroupPanel();
        if (groupPanel == null) return false;

        Optional<class_364> child = groupPanel.method_19355(mouseX, mouseY);
        var draggingSlots = currentWaypointPanel != null ? currentWaypointPanel.getDraggingSlots() : null;
        if (draggingSlots != null && child.isPresent()) {
            WaypointGroup groupTo = ((GroupSlot) child.get()).getGroup();
            List<String> waypointGuids = draggingSlots.stream()
                    .map(slot -> slot.getWaypoint().getGuid())
                    .collect(Collectors.toList());
            controller.onTransferWaypoints(groupTo.getGuid(), waypointGuids);
        }

        boolean groupMouseReleased = groupPanel.method_25406(mouseX, mouseY, button);
        boolean waypointsMouseReleased = currentWaypointPanel != null && currentWaypointPanel.method_25406(mouseX, mouseY, button);
        return groupMouseReleased || waypointsMouseReleased;
    }

    /**
     * The drag goes to the group panel, then the waypoint panel, then the base screen, stopping at
     * the first that handles it.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        GroupPanel<GroupSlot> groupPanel = panelBinder.getGroupPanel();
        return (groupPanel != null && groupPanel.method_25403(mouseX, mouseY, button, dragX, dragY))
                || (currentWaypointPanel != null && currentWaypointPanel.method_25403(mouseX, mouseY, button, dragX, dragY))
                || super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Scrolling goes only to the panel under the mouse; elsewhere it is reported as unhandled,
     * without falling back to the base screen.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        GroupPanel<GroupSlot> groupPanel = panelBinder.getGroupPanel();
        if (groupPanel != null && groupPanel.method_25405(mouseX, mouseY)) {
            return groupPanel.method_25401(mouseX, mouseY, delta);
        } else if (currentWaypointPanel != null && currentWaypointPanel.method_25405(mouseX, mouseY)) {
            return currentWaypointPanel.method_25401(mouseX, mouseY, delta);
        }
        return false;
    }

    /**
     * True only while updateDimButton sets the button's dimension, so updateDimFilter ignores the
     * callback that setting may cause.
     */
    private boolean updatingDim = false;

    private void updateDimFilter(class_4185 button) {
        if (updatingDim) return;
        // The chosen item's id is a DimensionProvider; a null id means no dimension filter and is
        // passed on as null.
        WorldData.DimensionProvider selected = (WorldData.DimensionProvider) ((DropDownItem) button).getId();
        String value = selected == null ? null : selected.getDimensionId();
        controller.onDimensionFilterChanged(value);
    }

    /**
     * A display value of null or "all" clears the button's dimension; any other value is shown as
     * is.
     */
    private void updateDimButton() {
        if (dimButton == null) return;
        // guard so setting the dim programmatically doesn't feed back into the filter
        updatingDim = true;
        try {
            String displayDim = controller.getGroupDimDisplay();
            dimButton.setDim(displayDim != null && !"all".equals(displayDim) ? displayDim : null);
        } finally {
            updatingDim = false;
        }
    }

    private void updateEnabledButton() {
        if (enableAll == null) return;
        EnableItemSpec enableSpec = resolveEnableItemSpec();
        enableAll.method_25355(new class_2588(enableSpec.labelKey()));
        enableAll.setTooltip(Constants.getString(enableSpec.tooltipKey()));
    }

    /**
     * Does nothing with an empty selection. Otherwise the controller gets a callback that shows
     * the confirm popup: with 5 selected and 2 undeletable global waypoints it reports 3 deletable
     * and 2 skipped, and deletion runs only if the popup closes with true.
     */
    private void onDeleteSelected(class_4185 button) {
        Set<String> selected = controller.getSelectedWaypointGuids();
        if (!selected.isEmpty()) {
            controller.onDeleteSelected(() -> {
                int skippedGlobals = controller.countUndeletableGlobals(selected);
                int deletable = selected.size() - skippedGlobals;
                DeleteConfirmMultiSelectPopup popup = new DeleteConfirmMultiSelectPopup(deletable, skippedGlobals);
                popup.setOnClosed(doDelete -> {
                    if (doDelete) controller.onDeleteSelectedConfirmed();
                });
                popup.display();
            });
        }
    }

    /**
     * Global overlay waypoints are filtered out of the guids to share, and the controller's count
     * of unshareable globals is passed alongside; for example, 4 selected with 1 overlay waypoint
     * passes 3 guids.
     */
    private void onShareSelected(class_4185 button) {
        Set<String> selected = controller.getSelectedWaypointGuids();
        if (selected.isEmpty()) return;
        int skipped = controller.countUnshareableGlobals(selected);
        List<String> shareable = selected.stream()
                .filter(g -> !WaypointStore.getInstance().isGlobalOverlayWaypoint(g))
                .collect(Collectors.toList());
        controller.onShareSelected(shareable, skipped);
    }

    /**
     * Passes the check box's new state to the controller, which applies it to the selection.
     */
    private void onSelectAll(class_4185 button) {
        controller.onSelectAll(((CheckBox) button).getToggled());
    }

    /**
     * Valid only after a build, because searchTextBox is assigned during widget construction.
     */
    public boolean isSearchFocused() {
        return searchTextBox.method_25370();
    }

    /**
     * Listeners and callbacks are removed before saving, so nothing refreshes this screen
     * afterwards; then both stores are bulk-saved.
     */
    @Override
    public void method_25419() {
        CommonEventRegistry.WAYPOINT_GROUP_EVENT.unsubscribe(this, JM.MOD_ID);
        CommonEventRegistry.WAYPOINT_EVENT.unsubscribe(this, JM.MOD_ID);
        WaypointAvailableScopesCache.setOnUpdate(null);
        WaypointStore.setOnScopeDataChanged(null);
        WaypointStore.getInstance().bulkSave();
        WaypointGroupStore.getInstance().bulkSave();
        super.method_25419();
    }

    /**
     * Choosing an item from a drop-down runs that item's press action.
     */
    @Override
    public void setSelected(DropDownItem button) {
        button.press();
    }

    /**
     * When a previous screen is on the return stack it is popped and opened through UIManager;
     * otherwise method_25419 runs directly.
     */
    @Override
    protected void closeAndReturn() {
        if (returnDisplayStack != null && returnDisplayStack.peek() != null) {
            UIManager.INSTANCE.open(returnDisplayStack.pop());
        } else {
            method_25419();
        }
    }

    /**
     * A refresh is triggered only when the settings popup reports an edit.
     */
    private void onGroupSettings(boolean edited) {
        if (edited) {
            controller.onStoresChanged();
        }
    }

    /**
     * Tells only the controller about the new group; unlike the mouse-press path, the group
     * panel's selection is not set here.
     */
    public void updateSelectedGroup(Slot groupSelected) {
        controller.onGroupSelected(((GroupSlot) groupSelected).getGroup().getGuid());
    }

    /**
     * Looks up the group store by the controller's currently selected guid.
     */
    private WaypointGroupImpl getSelectedGroup() {
        return WaypointGroupStore.getInstance().get(controller.getViewState().selectedGroupGuid());
    }

    /**
     * Remove a widget from the screen's widget lists.
     */
    private void removeWidget(class_364 widget) {
        field_22791.remove(widget);
        field_22786.remove(widget);
    }
}
