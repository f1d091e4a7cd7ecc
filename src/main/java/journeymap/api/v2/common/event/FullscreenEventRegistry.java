/*
 * One static channel through which listeners add their buttons to the display handed over while
 * the Fullscreen map builds its own.
 */
package journeymap.api.v2.common.event;

import journeymap.api.v2.client.event.FullscreenDisplayEvent;

/**
 * The Fullscreen map's events.
 */
public final class FullscreenEventRegistry {

    public static final EventChannel<FullscreenDisplayEvent.AddonButtonDisplayEvent> ADDON_BUTTON_DISPLAY_EVENT = new EventChannel<>();

    private FullscreenEventRegistry() {
    }
}
