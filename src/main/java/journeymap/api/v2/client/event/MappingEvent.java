package journeymap.api.v2.client.event;

/**
 * Fired at a stage of mapping: when it stops.
 */
public class MappingEvent {

    public enum Stage {
        /**
         * The only stage, so every mapping event carries it.
         */
        MAPPING_STOPPED
    }

    private final Stage stage;

    public MappingEvent(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }
}
