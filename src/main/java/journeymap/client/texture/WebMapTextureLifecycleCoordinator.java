package journeymap.client.texture;

import journeymap.api.services.Services;

/**
 * Follows whether the web map may be serving overlay textures.
 */
final class WebMapTextureLifecycleCoordinator {

    /**
     * One coordinator, created when the class loads.
     */
    private static final WebMapTextureLifecycleCoordinator INSTANCE = new WebMapTextureLifecycleCoordinator();

    private WebMapTextureLifecycleCoordinator() {
    }

    static WebMapTextureLifecycleCoordinator getInstance() {
        return INSTANCE;
    }

    /**
     * False only when serving has certainly stopped: whenever a web map service exists it may be
     * serving.
     */
    boolean mayBeServing() {
        // A present service counts as serving, even when it serves nothing.
        return Services.WEB_MAP_SERVICE != null;
    }
}
