/*
 * A drop-down with one item per scope on offer, each holding its scope as its id. Items have empty
 * press actions, so a pick acts only through setSelected, which relabels the button and passes the
 * scope to the callback.
 */
package journeymap.client.ui.waypointmanager;

import java.util.List;
import java.util.function.Consumer;

import journeymap.client.Constants;
import journeymap.client.ui.component.dropdown.DropDownButton;
import journeymap.client.ui.component.dropdown.DropDownItem;
import journeymap.client.ui.component.dropdown.SelectableParent;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointScopeDescriptor;

import net.minecraft.class_2588;

/**
 * Picks the scope the Waypoint Manager shows, from the scopes on offer; picking one calls back.
 */
public class ScopeSelectorDropDown extends DropDownButton implements SelectableParent {

    private final Consumer<WaypointScope> onPick;

    public ScopeSelectorDropDown(List<WaypointScopeDescriptor> scopes, WaypointScope active, Consumer<WaypointScope> onPick) {
        // The starting label comes from the active scope and does not call onPick.
        super(new class_2588(labelKey(active)), button -> {
        });
        this.onPick = onPick;
        setItems(scopes.stream().map(d -> new DropDownItem(this, d.scope(), Constants.getString(labelKey(d.scope())), b -> {
        }, null)).toList());
    }

    private static String labelKey(WaypointScope scope) {
        // Example: a scope whose type is GLOBAL gives the key "jm.waypoint.scope.global".
        return "jm.waypoint.scope." + scope.type().name().toLowerCase();
    }

    public boolean hasMultipleScopes() {
        // With one scope or none there is nothing to choose between.
        return getItems().size() > 1;
    }

    public void updateWidth(int width) {
        method_25358(width);
    }

    @Override
    public void setSelected(DropDownItem item) {
        method_25355(item.method_25369());
        onPick.accept((WaypointScope) item.getId());
    }
}
