package journeymap.api.v2.client.fullscreen;

/**
 * A button on the Fullscreen map; handed to its press action.
 */
public interface IThemeButton {
}
