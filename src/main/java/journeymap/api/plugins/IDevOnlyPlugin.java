package journeymap.api.plugins;

/**
 * Marks a plugin meant for development only; it initialises only when
 * {@link journeymap.api.common.PluginHelper#isDevPluginEnabled()} is true.
 */
public interface IDevOnlyPlugin {
}
