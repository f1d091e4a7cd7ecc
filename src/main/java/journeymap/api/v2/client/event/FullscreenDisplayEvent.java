package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;

/**
 * Events of the Fullscreen map's display.
 */
public class FullscreenDisplayEvent {

    /**
     * Fired while the Fullscreen map builds its buttons; add-ons add theirs to the display.
     */
    public static class AddonButtonDisplayEvent {

        private final ThemeButtonDisplay themeButtonDisplay;

        /**
         * A listener adds its buttons through the display it is handed. The event carries nothing
         * else.
         */
        public AddonButtonDisplayEvent(ThemeButtonDisplay themeButtonDisplay) {
            this.themeButtonDisplay = themeButtonDisplay;
        }

        public ThemeButtonDisplay getThemeButtonDisplay() {
            return themeButtonDisplay;
        }
    }
}
