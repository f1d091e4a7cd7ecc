package journeymap.api.v2.client;

/**
 * A client plugin, found through META-INF/services and annotated with
 * {@link journeymap.api.v2.common.JourneyMapPlugin}.
 */
public interface IClientPlugin {

    /** The plugin's mod id; its event subscriptions are kept under it. */
    String getModId();

    /** Called once, when the client starts, with the API. */
    void initialize(IClientAPI clientApi);
}
