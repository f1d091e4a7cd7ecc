package journeymap.client.ui.waypointmanager;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.ui.waypointmanager.group.EditGroupPopup;
import journeymap.client.ui.waypointmanager.group.GroupSlotActions;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSlotActions;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.client.waypoint.WaypointAvailableScopesCache;
import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.waypoint.WaypointBackend;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointScopeDescriptor;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * The Waypoint Manager's controller: turns the screen's input into queries and actions, keeps the
 * selection, the filters and the sort, and rebuilds the view state, then calls onRefresh.
 */
public class WaypointManagerController implements GroupSlotActions, WaypointSlotActions {

    private final WaypointManagerQueryService query;
    private final WaypointManagerActionHandler actions;
    private final WaypointManagerSelectionModel selection;
    private final Runnable onRefresh;
    private final WaypointBackend backend;
    private String search = "";
    private String dimension;
    private WaypointManagerViewState state;

    public WaypointManagerController(WaypointManagerQueryService query, WaypointManagerActionHandler actions,
                                     WaypointManagerSelectionModel selection, Runnable onRefresh, WaypointBackend backend) {
        this.query = query;
        this.actions = actions;
        this.selection = selection;
        this.onRefresh = onRefresh;
        this.backend = backend;
        // Builds the first view state; onRefresh is not run from the constructor.
        rebuild();
    }

    public WaypointManagerViewState getViewState() {
        return state;
    }

    /** The stores changed (the screen applied a group event to them): saves them, then refreshes. */
    public void onStoresChanged() {
        // Group events change the stores without saving them; this is where they get saved.
        actions.save();
        refresh();
    }

    public void onGroupSelected(String guid) {
        selection.selectGroup(guid);
        // The choice is kept as a display setting as well.
        WaypointGroupStore.setDisplaySetting("last_selected_group", guid);
        refresh();
    }

    /** Moves the waypoints that the group accepts into it. */
    public void onTransferWaypoints(String groupGuid, List<String> guids) {
        WaypointGroupImpl group = query.getGroup(groupGuid);
        // A missing group or a read-only scope drops the move, with no refresh.
        if (group == null || isReadOnlyScope()) return;
        // Guids with no waypoint, and waypoints the group refuses, are left out; the rest move.
        actions.moveTo(groupGuid, guids.stream().map(WaypointStore.getInstance()::get)
                .filter(wp -> wp != null && WaypointGroupStore.getInstance().canTransferWaypoint(group, wp)).toList());
        refresh();
    }

    /** Asks for confirmation (the step) when something is selected. */
    public void onDeleteSelected(Runnable confirmStep) {
        // When nothing is selected, or the scope is read-only, there is no confirmation and no
        // delete.
        if (!selection.getSelectedWaypoints().isEmpty() && !isReadOnlyScope()) {
            confirmStep.run();
        }
    }

    /** Deletes the selection, except global waypoints shown in the player's scope. */
    public void onDeleteSelectedConfirmed() {
        // Global waypoints shown in this scope are kept, and the whole selection is cleared
        // anyway.
        actions.delete(selection.getSelectedWaypoints().stream().filter(guid -> !query.isGlobalOverlayWaypoint(guid)).toList());
        selection.getSelectedWaypoints().clear();
        refresh();
    }

    public int countUndeletableGlobals(Set<String> guids) {
        return (int) guids.stream().filter(query::isGlobalOverlayWaypoint).count();
    }

    public int countUnshareableGlobals(Set<String> guids) {
        // Global overlay waypoints can be neither deleted nor shared, so the count is the same.
        return countUndeletableGlobals(guids);
    }

    public void onShareSelected(List<String> guids, int skipped) {
        actions.share(guids, skipped);
    }

    /** Activates the scope and reloads the stores from it. */
    public void switchScope(WaypointScope scope) {
        // Cleared first, because its guids belong to the old scope.
        selection.getSelectedWaypoints().clear();
        WaypointHandler.getInstance().reload(scope);
        refresh();
        // The screen is built again for the new scope (its menu differs), as on a scope update.
        WaypointAvailableScopesCache.update(WaypointAvailableScopesCache.getScopes());
    }

    /** Null or "all" shows every dimension. */
    public void onDimensionFilterChanged(String dimensionId) {
        // Both "all" and null turn the filter off; any other id must match a waypoint's dimension
        // id exactly.
        dimension = "all".equals(dimensionId) ? null : dimensionId;
        refresh();
    }

    public String getGroupDimDisplay() {
        return dimension;
    }

    public void onSearchChanged(String text) {
        // Lower-cased with the root locale, like the names in rebuild. Null or blank becomes "",
        // which every name contains.
        search = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        refresh();
    }

    /** Sorts the groups by the key ("name" or "count") in the direction ("asc" or "desc"), and keeps it. */
    public void onGroupSort(String key, String dir) {
        WaypointGroupStore.setDisplaySetting("sort", key);
        WaypointGroupStore.setDisplaySetting("sort_dir", dir);
        refresh();
    }

    /** Sorts the waypoints by the key ("name" or "dist") in the direction, kept in the selected group's settings. */
    public void onWaypointSort(String key, String dir) {
        // The sort belongs to the group on show.
        WaypointGroupImpl group = query.getGroup(state.selectedGroupGuid());
        group.getSettings().setDisplaySetting("wp_sort", key);
        group.getSettings().setDisplaySetting("wp_sort_dir", dir);
        // The "All" group is not put in the store; its sort lives only in its settings object.
        if (!WaypointGroupStore.ALL.getGuid().equals(group.getGuid())) {
            WaypointGroupStore.getInstance().put(group, getScope());
            WaypointGroupStore.getInstance().bulkSave();
        }
        refresh();
    }

    public boolean isGroupSortedBy(String key) {
        return key.equals(WaypointGroupStore.getDisplaySetting("sort", "name"));
    }

    public boolean isWaypointSortedBy(String key) {
        return key.equals(query.getGroup(state.selectedGroupGuid()).getSettings().getDisplaySetting("wp_sort", "name"));
    }

    /** Whether the key's sort button starts ascending. */
    public boolean getGroupSortDir(String key) {
        // A key not in use starts ascending; the key in use follows the stored direction,
        // ascending by default.
        return !isGroupSortedBy(key) || "asc".equals(WaypointGroupStore.getDisplaySetting("sort_dir", "asc"));
    }

    /**
     * Same rule as getGroupSortDir, read from the selected group's settings.
     */
    public boolean getWaypointSortDir(String key) {
        return !isWaypointSortedBy(key) || "asc".equals(query.getGroup(state.selectedGroupGuid()).getSettings().getDisplaySetting("wp_sort_dir", "asc"));
    }

    /** A copy, because a confirmation reads it later. */
    public Set<String> getSelectedWaypointGuids() {
        return new LinkedHashSet<>(selection.getSelectedWaypoints());
    }

    /** A row's own click; the row already shows it, so the view state is rebuilt without a refresh. */
    @Override
    public void setWaypointSelected(ClientWaypointImpl waypoint, boolean selected) {
        selection.setWaypointSelected(waypoint.getGuid(), selected);
        rebuild();
    }

    /** Selects or unselects every waypoint in view. */
    public void onSelectAll(boolean selected) {
        // Only waypoints that pass the current search and dimension filter are touched.
        state.waypoints().forEach(wp -> selection.setWaypointSelected(wp.getGuid(), selected));
        refresh();
    }

    /** Flips each selected waypoint between enabled and disabled. */
    public void onToggleSelected() {
        // Each waypoint is flipped and saved on its own, since the new state differs per waypoint.
        state.waypoints().stream().filter(wp -> selection.getSelectedWaypoints().contains(wp.getGuid()))
                .forEach(wp -> actions.setEnabled(List.of(wp), !wp.isEnabled()));
        refresh();
    }

    @Override
    public void toggleWaypointEnabled(ClientWaypointImpl waypoint) {
        actions.setEnabled(List.of(waypoint), !waypoint.isEnabled());
        refresh();
    }

    /** Disables every waypoint in view when all are enabled, else enables them all. */
    public void onEnableAll() {
        // With no waypoints in view, allEnabled is true, so nothing changes and only a save runs.
        actions.setEnabled(state.waypoints(), !state.allEnabled());
        refresh();
    }

    public void onEnableSelectedGroup() {
        // A copy is changed and sent as an event; the stored group changes only when the event is
        // applied.
        WaypointGroupImpl group = new WaypointGroupImpl(query.getGroup(state.selectedGroupGuid()));
        group.setEnabled(true);
        actions.fireGroupEvent(group, WaypointEvent.Context.UPDATE, false);
    }

    /** Adds the waypoints to the active scope, in the selected group when it can hold them. */
    public void onImport(List<ClientWaypointImpl> waypoints) {
        WaypointGroupImpl group = query.getGroup(state.selectedGroupGuid());
        // The default target is the global default group in a global scope, and the default group
        // otherwise.
        String target = isGlobalScope() ? WaypointGroupStore.GLOBAL_DEFAULT : WaypointGroupStore.DEFAULT.getGuid();
        // The "All" group and global overlay groups are never used as the target; the default
        // stays.
        if (group != null && !WaypointGroupStore.ALL.getGuid().equals(group.getGuid())
                && !WaypointGroupStore.getInstance().isGlobalOverlayGroup(group.getGuid())) {
            target = group.getGuid();
        }
        // moveTo also puts the waypoints into the store, which is what adds them.
        actions.moveTo(target, waypoints);
        refresh();
    }

    public List<WaypointScopeDescriptor> getAvailableScopes() {
        return query.getAvailableScopes();
    }

    public WaypointScope getScope() {
        WaypointScope scope = query.getScope();
        // Falls back to the backend's default scope when none is active.
        return scope == null ? backend.getDefaultScope() : scope;
    }

    @Override
    public boolean isReadOnlyScope() {
        return query.isReadOnlyScope();
    }

    public boolean isShareEnabled() {
        return query.isShareEnabled();
    }

    public boolean isGlobalScope() {
        return getScope().type() == WaypointScope.Type.GLOBAL;
    }

    /** Flips the group between enabled and disabled. */
    @Override
    public void toggleEnabled(WaypointGroup group) {
        // A copy, as in onEnableSelectedGroup; the cast needs the group to be a WaypointGroupImpl.
        WaypointGroupImpl toggled = new WaypointGroupImpl((WaypointGroupImpl) group);
        toggled.setEnabled(!group.isEnabled());
        actions.fireGroupEvent(toggled, WaypointEvent.Context.UPDATE, false);
    }

    /** Deletes the group, and its waypoints too when the flag is set. */
    @Override
    public void delete(WaypointGroup group, Boolean deleteWaypoints) {
        // A null flag counts as false, so the waypoints are kept.
        actions.fireGroupEvent(group, WaypointEvent.Context.DELETED, Boolean.TRUE.equals(deleteWaypoints));
    }

    @Override
    public void edit(WaypointGroup group) {
        new EditGroupPopup(new class_2588("jm.waypoint.group.edit.label"), group).display();
    }

    private void refresh() {
        rebuild();
        // Rebuilds first, so the screen reads the new state.
        onRefresh.run();
    }

    /** Resolves the selected group (else the default group, else "all"), then filters and sorts. */
    private void rebuild() {
        String guid = selection.getSelectedGroupGuid();
        // Also covers the case where nothing is selected yet; the fallback is stored as the
        // selection.
        if (query.getGroup(guid) == null) {
            guid = query.getGroup(WaypointGroupStore.DEFAULT.getGuid()) != null ? WaypointGroupStore.DEFAULT.getGuid() : WaypointGroupStore.ALL.getGuid();
            selection.selectGroup(guid);
        }
        WaypointGroupImpl group = query.getGroup(guid);

        // Sorts by waypoint count or by case-insensitive display name; name is used when the
        // setting is unset or unknown.
        Comparator<WaypointGroupImpl> groupOrder = "count".equals(WaypointGroupStore.getDisplaySetting("sort", "name"))
                ? Comparator.comparingInt(g -> g.getWaypointIds().size())
                : Comparator.comparing(WaypointGroupStore::displayName, String.CASE_INSENSITIVE_ORDER);
        if ("desc".equals(WaypointGroupStore.getDisplaySetting("sort_dir", "asc"))) groupOrder = groupOrder.reversed();
        List<WaypointGroupImpl> groups = query.getGroups();
        // "All" stays on top; the others follow in the chosen order.
        List<WaypointGroupImpl> sortedGroups = Stream.concat(groups.stream().limit(1),
                groups.stream().skip(1).sorted(groupOrder)).toList();

        class_746 player = class_310.method_1551().field_1724;
        // Distance needs a player; without one the name order is used.
        Comparator<ClientWaypointImpl> waypointOrder = "dist".equals(group.getSettings().getDisplaySetting("wp_sort", "name")) && player != null
                ? Comparator.comparingDouble(wp -> distanceSquared(wp, player))
                : Comparator.comparing(ClientWaypointImpl::getName, String.CASE_INSENSITIVE_ORDER);
        if ("desc".equals(group.getSettings().getDisplaySetting("wp_sort_dir", "asc"))) waypointOrder = waypointOrder.reversed();
        // The search matches a substring of the lower-cased name; the dimension filter matches the
        // id exactly.
        List<ClientWaypointImpl> waypoints = query.getWaypoints(guid).stream()
                .filter(wp -> wp.getName().toLowerCase(Locale.ROOT).contains(search))
                .filter(wp -> dimension == null || dimension.equals(wp.getDimensionId()))
                .sorted(waypointOrder)
                .toList();
        // Waypoints that are filtered out drop out of the selection, so later actions on the
        // selection leave them alone.
        selection.getSelectedWaypoints().retainAll(waypoints.stream().map(ClientWaypointImpl::getGuid).toList());
        // The selection is copied, so later selection changes leave this state as it is.
        state = new WaypointManagerViewState(sortedGroups, guid, group.isEnabled(), waypoints,
                Set.copyOf(selection.getSelectedWaypoints()), waypoints.stream().allMatch(ClientWaypointImpl::isEnabled));
    }

    /**
     * The squared distance keeps the order of the real distance without a square root, e.g.
     * offsets of 3, 0 and 4 give 25.
     */
    private static double distanceSquared(ClientWaypointImpl wp, class_746 player) {
        double dx = wp.getX() - player.method_23317();
        double dy = wp.getY() - player.method_23318();
        double dz = wp.getZ() - player.method_23321();
        return dx * dx + dy * dy + dz * dz;
    }
}
