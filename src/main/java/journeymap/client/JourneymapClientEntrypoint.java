package journeymap.client;

import journeymap.api.common.PluginHelper;
import journeymap.client.ui.UIManager;
import journeymap.client.ui.dialog.import_export.ImportExportPopup;
import journeymap.client.ui.fullscreen.Fullscreen;
import journeymap.client.ui.waypointmanager.WaypointManager;
import journeymap.client.waypoint.WaypointHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * The mod's client entry point: creates the client, starts the plugins, and registers its key
 * bindings, tick, minimap, the waypoint messages, and join and disconnect handling.
 */
public class JourneymapClientEntrypoint implements ClientModInitializer {

    private final class_304 fullscreenKey = new class_304("key.journeymap.fullscreen", 74, "key.category.journeymap");
    private final class_304 importExportKey = new class_304("key.journeymap.import_export", -1, "key.category.journeymap");
    private final class_304 waypointManagerKey = new class_304("key.journeymap.waypoint_manager", 66, "key.category.journeymap");

    @Override
    public void onInitializeClient() {
        JourneymapClient client = JourneymapClient.getInstance();
        // Plugins start before anything else is registered, and they get the same ClientAPI that
        // the minimap and fullscreen map later draw with.
        PluginHelper.initClientPlugins(client.getClientApi());
        KeyBindingHelper.registerKeyBinding(fullscreenKey);
        KeyBindingHelper.registerKeyBinding(importExportKey);
        KeyBindingHelper.registerKeyBinding(waypointManagerKey);
        // The minimap is drawn on every HUD render with the shared client API; partialTicks is not
        // used.
        HudRenderCallback.EVENT.register((poseStack, partialTicks) -> UIManager.INSTANCE.getMiniMap().drawMap(poseStack, client.getClientApi()));
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
        // Registered before the join handler, so the server's answer to the request sent on join
        // already has a receiver.
        client.getDispatcher().register();
        ClientPlayConnectionEvents.JOIN.register(minecraft -> {
            // Mapping starts first, so the world folder exists before the waypoints are reset.
            client.startMapping();
            // Starts with the world's local waypoints and asks the server for its own.
            WaypointHandler.getInstance().reset();
        });
        // stopMapping ignores the false.
        ClientPlayConnectionEvents.DISCONNECT.register(minecraft -> client.stopMapping(false));
    }

    /** Runs at the end of each client tick: opens the screens whose keys were pressed. */
    private void onEndTick(class_310 minecraft) {
        while (fullscreenKey.method_1436()) {
            minecraft.method_1507(new Fullscreen(JourneymapClient.getInstance().getClientApi()));
        }
        while (importExportKey.method_1436()) {
            new ImportExportPopup().display();
        }
        while (waypointManagerKey.method_1436()) {
            minecraft.method_1507(new WaypointManager(null));
        }
    }
}
