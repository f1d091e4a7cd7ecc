package journeymap.api.v2.client;

import journeymap.api.v2.client.display.Overlay;

/**
 * What a client plugin is given to put overlays on the maps.
 */
public interface IClientAPI {

    /**
     * Shows the overlay, or applies its changes when it is already shown.
     */
    void show(Overlay overlay) throws Exception;

    /**
     * Removes the overlay; an overlay that is not shown is ignored.
     */
    void remove(Overlay overlay);
}
