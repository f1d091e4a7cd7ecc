/*
 * Copies a folder laid out as an export into the world. scanForFolders lists the root's direct
 * subfolders, and countTotalFiles and importFolders walk the chosen ones down to their regular
 * files at any depth. Every path goes through withRoot, which a subclass can override to supply
 * another root for the same steps. Paths become forward-slash strings relative to the root, and
 * that string decides the target. Files under the save-data prefix go into the world save's data
 * folder and are dropped when there is none; every other file keeps its relative path inside the
 * world folder.
 */
package journeymap.client.ui.dialog.import_export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Imports from a folder laid out as an export: its folders go into the world's folder, except the
 * save data under {@link ImportExportPopup#SAVE_DATA_ZIP_DIR}, which goes into the world save's data.
 */
public class ImportFolderPopup extends ImportPopup {

    public ImportFolderPopup(File dir) {
        super(dir);
    }

    /**
     * Runs the action on the folder that holds the source's content.
     */
    protected <T> T withRoot(RootAction<T> action) throws IOException {
        return action.apply(sourceFile.toPath());
    }

    @Override
    protected Set<String> scanForFolders() throws IOException {
        // Only direct children that are folders count; the TreeSet sorts their names and drops
        // duplicates.
        return withRoot(root -> {
            try (Stream<Path> children = Files.list(root)) {
                return children.filter(Files::isDirectory).map(dir -> relative(root, dir)).collect(Collectors.toCollection(TreeSet::new));
            }
        });
    }

    @Override
    protected int countTotalFiles(Set<String> selectedFolders) throws IOException {
        return withRoot(root -> files(root, selectedFolders).size());
    }

    @Override
    protected void importFolders(Set<String> foldersToImport) throws IOException {
        withRoot(root -> {
            for (Path file : files(root, foldersToImport)) {
                String path = relative(root, file);
                // The prefix test runs on the slash-normalised relative path, so it gives the same
                // answer on every platform.
                if (!path.startsWith(ImportExportPopup.SAVE_DATA_ZIP_DIR)) {
                    copy(file, new File(jmWorldDir, path));
                } else if (targetSaveDataDir != null) {
                    // Cutting the prefix leaves the path below it, which is then rebuilt under the
                    // save's data folder.
                    File target = new File(targetSaveDataDir, path.substring(ImportExportPopup.SAVE_DATA_ZIP_DIR.length()));
                    copy(file, target);
                    onSaveDataFileImported(target.getName());
                }
                // Every file counts, even a save-data file skipped for lack of a target, so
                // progress reaches the total that countTotalFiles reported.
                onFileProcessed();
            }
            return null;
        });
    }

    /**
     * The files under the folders, at any depth.
     */
    private static List<Path> files(Path root, Set<String> folders) throws IOException {
        List<Path> files = new ArrayList<>();
        for (String folder : folders) {
            try (Stream<Path> paths = Files.walk(root.resolve(folder))) {
                paths.filter(Files::isRegularFile).forEach(files::add);
            }
        }
        return files;
    }

    private static String relative(Path root, Path path) {
        // Backslashes become slashes, so Windows paths match the prefix.
        return root.relativize(path).toString().replace('\\', '/');
    }

    private static void copy(Path from, File to) throws IOException {
        // The parent folders are made first, because Files.copy does not create them; an existing
        // file is overwritten.
        to.getParentFile().mkdirs();
        Files.copy(from, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Work on the source's root folder.
     */
    protected interface RootAction<T> {
        T apply(Path root) throws IOException;
    }
}
