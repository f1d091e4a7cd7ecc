/*
 * Runs the export and import popups end to end against a temporary game folder and a started
 * server. Before each test it seeds the world's map folders, a local waypoint file and a
 * server-side player waypoint. The tests export through ExportPopup, delete most of that data, and
 * import it back through the zip popup or the folder popup. They then check which folders,
 * waypoints and backups came back. Helpers reach private members by reflection and press widgets
 * by their labels.
 */
package journeymap.client.ui.dialog.import_export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import journeymap.client.JourneymapClient;
import journeymap.client.waypoint.WaypointExporter;
import journeymap.common.Journeymap;
import journeymap.common.nbt.PlayerWaypointData;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportExportTest {

    @TempDir
    Path game;
    /**
     * Root of the world's map data under the game folder; set in joinWorld and read by every
     * check.
     */
    Path world;
    MinecraftServer server;
    final class_310 mc = class_310.method_1551();

    @BeforeAll
    static void loadMod() {
        new Journeymap().onInitialize();
    }

    @BeforeEach
    void joinWorld() throws IOException {
        // Points field_1697 at the temp folder, so the world's data and the backups are created
        // inside it.
        mc.field_1697 = game.toFile();
        mc.field_1687 = new class_1937(class_1937.field_25179);
        server = new MinecraftServer(game.resolve("saves/world"));
        server.start();
        mc.setServer(server);
        world = game.resolve("journeymap/data/world");
        // Each file's text is its own relative path, so a restored file can be checked by reading
        // it back.
        for (String file : new String[] {"overworld/day/0,0.png", "the_nether/n.png", "the_end/e.png"}) {
            Files.createDirectories(world.resolve(file).getParent());
            Files.writeString(world.resolve(file), file);
        }
        Files.createDirectories(world.resolve("waypoints"));
        try (OutputStream out = Files.newOutputStream(world.resolve("waypoints/WaypointData.dat"))) {
            WaypointExporter.writeDat(List.of(new WaypointImpl("local1", "journeymap_default")), List.of(), out);
        }
        // Gives the record "alice" the waypoint w1, which the export must carry as save data and
        // the import must restore.
        setServerWaypoint(true);
    }

    @AfterEach
    void leaveWorld() {
        // Clears the screen, world and server, so the next test's joinWorld starts from a bare
        // client.
        mc.field_1755 = null;
        mc.field_1687 = null;
        mc.setServer(null);
        server.stop();
    }

    @Test
    void exportThenImportZipRestoresTheChosenFoldersAndSaveData() throws Exception {
        File zip = export("the_end");
        try (ZipFile entries = new ZipFile(zip)) {
            // The unchecked folder leaves no entry, while the waypoint file and the server's
            // player waypoint data are packed beside the two kept folders.
            assertTrue(entries.stream().map(ZipEntry::getName).noneMatch(name -> name.startsWith("the_end")));
            assertTrue(entries.stream().map(ZipEntry::getName).toList().containsAll(Set.of("overworld/day/0,0.png",
                    "the_nether/n.png", "waypoints/WaypointData.dat", "waypoints/save-data/journeymap/player_waypoints.dat")));
        }
        // Unchecking the_nether on import means it must stay absent after runImport deletes it.
        runImport(new ImportZipPopup(zip), "the_nether");
    }

    @Test
    void importFolderRestoresTheSameFromAFolder() throws Exception {
        Path folder = game.resolve("unzipped");
        try (ZipFile entries = new ZipFile(export("the_end"))) {
            // Directory entries are skipped, and each file's parent folders are made before the
            // copy, so the folder matches the zip's layout.
            for (ZipEntry entry : entries.stream().filter(e -> !e.isDirectory()).toList()) {
                Files.createDirectories(folder.resolve(entry.getName()).getParent());
                Files.copy(entries.getInputStream(entry), folder.resolve(entry.getName()));
            }
        }
        runImport(new ImportFolderPopup(folder.toFile()), "the_nether");
    }

    /** The Import buttons refuse a world without its mod folder, so joining a new world makes it. */
    @Test
    void joiningANewWorldMakesTheFolderImportNeeds() throws IOException {
        try (var paths = Files.walk(world)) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        JourneymapClient.getInstance().startMapping();
        assertTrue(Files.isDirectory(world));
    }

    private void setServerWaypoint(boolean present) {
        // The change is handed to the server through method_20493, and join blocks until it has
        // run, so the saved record is in place before the caller goes on.
        server.method_20493(() -> {
            var players = PlayerWaypointData.getPlayerWaypointData();
            var record = players.getRecord("alice");
            if (present) {
                record.putWaypoint(new WaypointImpl("w1", "journeymap_default"));
            } else {
                record.getWaypoints().clear();
            }
            players.saveRecord(record);
        }).join();
    }

    /** Exports through the popup with the folder unchecked, into the zip its Export button writes. */
    private File export(String unchecked) throws Exception {
        ExportPopup popup = new ExportPopup();
        popup.display();
        click(popup, unchecked);
        File zip = game.resolve("export.zip").toFile();
        // createZipFile is private, so it is reached by reflection, which lets the zip land at a
        // path the test chooses.
        Method createZipFile = ExportPopup.class.getDeclaredMethod("createZipFile", File.class);
        createZipFile.setAccessible(true);
        createZipFile.invoke(popup, zip);
        popup.method_25419();
        return zip;
    }

    /**
     * Deletes the overworld, nether and waypoints folders and the server's waypoint, then imports
     * with the folder unchecked, as the Import Selected button does, until the popup closes.
     */
    private void runImport(ImportPopup popup, String unchecked) throws Exception {
        for (String folder : new String[] {"overworld", "the_nether", "waypoints"}) {
            try (var paths = Files.walk(world.resolve(folder))) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        setServerWaypoint(false);
        popup.display();
        click(popup, unchecked);
        click(popup, "Import Selected");
        // Polls up to 500 times, 10 ms apart (about five seconds in all), ticking the popup with
        // method_25393 until it is no longer field_1755, the slot that display() filled.
        for (int i = 0; i < 500 && mc.field_1755 == popup; i++) {
            Thread.sleep(10);
            popup.method_25393();
        }
        assertNotSame(popup, mc.field_1755);

        assertEquals("overworld/day/0,0.png", Files.readString(world.resolve("overworld/day/0,0.png")));
        // the_nether was deleted and then unchecked, so nothing may bring it back.
        assertFalse(Files.exists(world.resolve("the_nether")));
        // local1 comes from the restored WaypointData.dat and w1 from the restored server save
        // data; runImport removed both before importing.
        assertNotNull(WaypointStore.getInstance().get("local1"));
        assertTrue(PlayerWaypointData.getPlayerWaypointData().getRecord("alice").getWaypoints().containsKey("w1"));
        // The backup holds the world as it was before the import wrote into it.
        File[] backups = game.resolve("journeymap/backup").toFile().listFiles();
        // There is exactly one backup. It still holds the_end, which was never deleted, and has no
        // overworld, which was deleted before the import ran.
        assertEquals(1, backups.length);
        assertTrue(new File(backups[0], "the_end/e.png").isFile());
        assertFalse(new File(backups[0], "overworld").exists());
        // Equal, non-zero counters show that the progress count reached every file the import
        // planned.
        assertEquals(field(popup, "totalFiles").toString(), field(popup, "filesProcessed").toString());
        assertNotEquals("0", field(popup, "totalFiles").toString());
    }

    /**
     * Reads a private ImportPopup field by reflection; callers compare the values through
     * toString.
     */
    private static Object field(ImportPopup popup, String name) throws ReflectiveOperationException {
        Field field = ImportPopup.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(popup);
    }

    private static void click(class_437 screen, String label) {
        // Only the first widget with the exact label is pressed, one pixel inside its top-left
        // corner with button 0; a missing label fails the test.
        for (class_339 widget : screen.field_22791) {
            if (widget.method_25369().getString().equals(label)) {
                screen.method_25402(widget.getX() + 1, widget.getY() + 1, 0);
                return;
            }
        }
        throw new AssertionError("No widget " + label);
    }
}
