package journeymap.client.ui.dialog.import_export;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;

/**
 * Imports from a zip written by the export: the zip's content is read as a folder.
 */
public class ImportZipPopup extends ImportFolderPopup {

    public ImportZipPopup(File zip) {
        super(zip);
    }

    @Override
    protected <T> T withRoot(RootAction<T> action) throws IOException {
        // The zip is open only while the action runs, so paths taken from it must not outlive the
        // action.
        try (FileSystem zip = FileSystems.newFileSystem(sourceFile.toPath())) {
            // The zip's root stands in for the folder root that ImportFolderPopup uses.
            return action.apply(zip.getPath("/"));
        }
    }
}
