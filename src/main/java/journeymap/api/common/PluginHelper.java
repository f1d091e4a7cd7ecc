package journeymap.api.common;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.common.Journeymap;

/**
 * Finds the client plugins and starts them.
 */
public class PluginHelper {

    /** The system property that enables dev-only plugins. */
    public static final String DEV_PLUGIN_PROPERTY = "journeymap.dev";

    public static boolean isDevPluginEnabled() {
        // Boolean.getBoolean is true only when the property is "true", ignoring case. An unset
        // property gives false.
        return Boolean.getBoolean(DEV_PLUGIN_PROPERTY);
    }

    /**
     * Loads the plugins listed in META-INF/services that carry {@link JourneyMapPlugin}, and
     * initialises each with the API.
     */
    public static List<IClientPlugin> initClientPlugins(IClientAPI clientApi) {
        List<IClientPlugin> plugins = new ArrayList<>();
        // ServiceLoader creates each plugin before the annotation check, so a skipped plugin's
        // constructor still runs.
        for (IClientPlugin plugin : ServiceLoader.load(IClientPlugin.class)) {
            if (!plugin.getClass().isAnnotationPresent(JourneyMapPlugin.class)) {
                Journeymap.getLogger().warn("Plugin {} is not annotated with @JourneyMapPlugin; skipped", plugin.getClass().getName());
                continue;
            }
            // An exception from initialize leaves this method, so the plugins after it are not
            // initialised.
            plugin.initialize(clientApi);
            plugins.add(plugin);
        }
        return plugins;
    }
}
