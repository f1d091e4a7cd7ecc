package journeymap.client.ui.waypointmanager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The selected group and the selected waypoints.
 */
public class WaypointManagerSelectionModel {

    private String selectedGroupGuid;
    /**
     * Keeps the order of selection and ignores a guid selected twice.
     */
    private final Set<String> selectedWaypoints = new LinkedHashSet<>();

    public WaypointManagerSelectionModel(String initialGroupGuid) {
        this.selectedGroupGuid = initialGroupGuid;
    }

    public String getSelectedGroupGuid() {
        return selectedGroupGuid;
    }

    /** Selects the group; the waypoint selection belongs to the group shown, so it is cleared. */
    public void selectGroup(String guid) {
        // guid must not be null; choosing the group already shown keeps its waypoint selection.
        if (!guid.equals(selectedGroupGuid)) {
            selectedWaypoints.clear();
        }
        selectedGroupGuid = guid;
    }

    /**
     * The live set, not a copy: callers' changes change the model.
     */
    public Set<String> getSelectedWaypoints() {
        return selectedWaypoints;
    }

    public void setWaypointSelected(String guid, boolean selected) {
        if (selected) selectedWaypoints.add(guid); else selectedWaypoints.remove(guid);
    }
}
