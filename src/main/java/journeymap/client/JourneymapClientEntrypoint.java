package journeymap.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;

/**
 * The mod's client entry point: creates the client and registers its tick and its join and disconnect handling.
 */
public class JourneymapClientEntrypoint implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        JourneymapClient client = JourneymapClient.getInstance();
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
        ClientPlayConnectionEvents.JOIN.register(minecraft -> client.startMapping());
        ClientPlayConnectionEvents.DISCONNECT.register(minecraft -> client.stopMapping(false));
    }

    /** Runs at the end of each client tick: where key bindings are checked, once the mod has any. */
    private void onEndTick(class_310 minecraft) {
    }
}
