package journeymap.client;

/**
 * What the server allows, from its answer to the waypoint settings request; without an answer,
 * everything local is allowed and nothing is shared.
 */
public class StateHandler {

    /**
     * Both stay false until the first answer arrives: there is no global-only restriction and no
     * sharing.
     */
    private volatile boolean globalWaypointsOnly;
    private volatile boolean shareEnabled;

    public boolean isGlobalWaypointsOnly() {
        return globalWaypointsOnly;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void update(boolean globalWaypointsOnly, boolean shareEnabled) {
        this.globalWaypointsOnly = globalWaypointsOnly;
        this.shareEnabled = shareEnabled;
    }
}
