/*
 * Holds the client's mapping-stage channel; listeners subscribe on MAPPING_EVENT, and each fire
 * calls them all.
 */
package journeymap.api.v2.common.event;

import journeymap.api.v2.client.event.MappingEvent;

/**
 * The client's events.
 */
public final class ClientEventRegistry {

    public static final EventChannel<MappingEvent> MAPPING_EVENT = new EventChannel<>();

    private ClientEventRegistry() {
    }
}
