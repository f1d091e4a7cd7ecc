package journeymap.client.properties;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import journeymap.common.Journeymap;

/**
 * The waypoint options: flags by category, kept in a small properties file.
 */
public class WaypointProperties {

    /**
     * Whether disabled groups are shown without striking their names through.
     */
    public final BooleanOption disableStrikeThrough = new BooleanOption(ClientCategory.Waypoint, "disableStrikeThrough");

    /**
     * An option must be listed here to be read and saved. One left out keeps its default and is
     * never written.
     */
    private final List<BooleanOption> options = List.of(disableStrikeThrough);
    private final File file;

    /**
     * Reads the options from the file, when it exists.
     */
    public WaypointProperties(File file) {
        this.file = file;
        if (!file.isFile()) {
            // Without a file, every option keeps its default of false.
            return;
        }
        Properties values = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            values.load(reader);
        } catch (IOException e) {
            // A failed read is logged, not thrown; the options then take whatever was loaded
            // before the failure.
            Journeymap.getLogger().error("Cannot read " + file, e);
        }
        // A missing or unparsable value reads as false. Only "true", in any case, turns an option
        // on.
        options.forEach(option -> option.set(Boolean.parseBoolean(values.getProperty(option.name))));
    }

    public List<BooleanOption> getOptions(ClientCategory category) {
        return options.stream().filter(option -> option.category == category).toList();
    }

    /**
     * Writes every option to the file.
     */
    public void save() {
        Properties values = new Properties();
        options.forEach(option -> values.setProperty(option.name, String.valueOf(option.get())));
        // Creates the parent folder first so that the first save can write.
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            values.store(writer, null);
        } catch (IOException e) {
            Journeymap.getLogger().error("Cannot write " + file, e);
        }
    }

    /**
     * A flag, off by default; its label is the lang key {@code jm.option.<name>}.
     */
    public static class BooleanOption {

        public final ClientCategory category;
        public final String name;
        private boolean value;

        BooleanOption(ClientCategory category, String name) {
            this.category = category;
            this.name = name;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
