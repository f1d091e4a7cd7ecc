package journeymap.api.v2.common;

/**
 * Where the map is drawn.
 */
public final class Context {

    private Context() {
    }

    public enum UI {
        /**
         * The constant names keep their capitals, so name() gives "Fullscreen" or "Minimap".
         */
        Fullscreen,
        Minimap
    }
}
