package journeymap.client.properties;

/**
 * The option categories; each is a section of the options screen.
 */
public enum ClientCategory {
    Waypoint("jm.config.category.waypoint"),
    WaypointBeacon("jm.config.category.waypoint_beacon");

    private final String labelKey;

    ClientCategory(String labelKey) {
        this.labelKey = labelKey;
    }

    /**
     * This is a lang key, not display text; translate it before showing it.
     */
    public String getLabelKey() {
        return labelKey;
    }
}
