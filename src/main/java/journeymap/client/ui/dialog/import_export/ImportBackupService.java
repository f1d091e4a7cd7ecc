package journeymap.client.ui.dialog.import_export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;

import journeymap.client.io.FileHandler;

/**
 * The copy of a world's folder taken before an import writes into it.
 */
final class ImportBackupService {

    private ImportBackupService() {
    }

    /**
     * Copies the whole world folder to {@code <game folder>/journeymap/backup/<world name>-<time>},
     * outside the world folder so that exports do not carry it. Null when there is no folder to copy.
     */
    static File createBackup(File jmWorldDir) throws IOException {
        if (jmWorldDir == null || !jmWorldDir.isDirectory()) {
            return null;
        }
        // The time goes down to milliseconds, so backups taken moments apart get different
        // folders.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS").format(new Date());
        Path backup = new File(FileHandler.getMinecraftDirectory(), "journeymap/backup/" + jmWorldDir.getName() + "-" + time).toPath();
        // Only the parent is made here: the walk's first path is the world folder itself, and its
        // copy creates the backup folder.
        Files.createDirectories(backup.getParent());
        Path source = jmWorldDir.toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Folders come before what they hold, so each copy finds its folder made.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Copying a folder makes an empty folder at the target. A target that already
                // exists throws, which ends the backup with an IOException.
                Files.copy(path, backup.resolve(source.relativize(path).toString()));
            }
        }
        return backup.toFile();
    }
}
