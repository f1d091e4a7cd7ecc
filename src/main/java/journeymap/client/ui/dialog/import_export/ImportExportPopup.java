package journeymap.client.ui.dialog.import_export;

import java.io.File;

import journeymap.client.io.FileHandler;
import journeymap.client.log.ChatLog;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.screens.AbstractPopupScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.common.Journeymap;

import net.minecraft.class_124;
import net.minecraft.class_2588;
import net.minecraft.class_310;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Popup dialog for importing and exporting data using ZIP files and folders.
 * <p>
 * This class provides a UI that allows users to create ZIP exports of
 * their data and import data from either ZIP files or folders on
 * their computer.
 */
public class ImportExportPopup extends AbstractPopupScreen {
    // Save data files that need special handling (reload via SavedData API after import)
    public static final String[] SAVE_DATA_FILES = {
        "journeymap/player_waypoints.dat",
        "journeymap/global_waypoints.dat",
        "JMPlayerSettings.dat",
        "WorldUUID.dat"
    };
    /**
     * Not read anywhere in this class.
     */
    public static final String SAVE_DATA_ZIP_DIR = "waypoints/save-data/";

    public ImportExportPopup() {
        super(new class_2588("jm.common.importexport_dialog"));
    }

    @Override
    public void method_25426() {
        // Centre children by default so the title and the button column line up.
        layout.defaultChildLayoutSetting().alignHorizontallyCenter();

        // Title (section header)
        layout.addChild(new StringWidget(
                        this.method_25440()
                                .method_27661()
                                .method_27692(class_124.field_1075)
                                .method_27692(class_124.field_1073)
                , field_22793), LayoutSettings.defaults().alignHorizontallyCenter());

        LinearLayout buttonLayout = new LinearLayout(0, 0, LinearLayout.Orientation.VERTICAL);
        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.importexport_dialog_export"), (button) -> {
            new ExportPopup().display();
        }));

        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.importexport_dialog_import_zip"), (button) -> {
            importZipFile();
        }));

        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.importexport_dialog_import_folder"), (button) -> {
            importFolder();
        }));

        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.close"), (button) -> {
            method_25419();
        }));
        layout.addChild(buttonLayout);

        layout.visitWidgets(this::method_25411);
        super.repositionElements();
    }

    /**
     * Opens a file dialog to select a ZIP file to import.
     * <p>
     * If a valid ZIP file is selected, a confirmation popup is displayed
     * to allow the user to verify their choice before proceeding with the import.
     */
    private void importZipFile() {
        // Both import paths need a target world directory. Without one, the method stops before
        // any native dialog opens.
        File jmWorldDir = FileHandler.getJMWorldDir(class_310.method_1551());
        if (jmWorldDir == null || !jmWorldDir.exists()) {
            ChatLog.announceError("No world is currently loaded. Please load a world first.");
            return;
        }
        // Open a file dialog to select a ZIP file
        File screenshotsDir = new File(FileHandler.getMinecraftDirectory(), "screenshots");
        // Creates the folder if it is missing so the dialog can open somewhere that exists. A
        // failed mkdir is ignored, and the dialog still gets the path.
        if (!screenshotsDir.exists()) {
            screenshotsDir.mkdir();
        }
        String startingPath = screenshotsDir.getAbsolutePath() + File.separator;
        String selectedFile;
        // The filter pattern is allocated on the LWJGL thread-local stack and freed when this
        // block ends. The dialog call must stay inside the block so the pointer is still valid.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer patterns = stack.mallocPointer(1);
            patterns.put(stack.UTF8("*.zip"));
            // Flip so the buffer's limit is one and the dialog sees exactly one pattern.
            patterns.flip();
            selectedFile = TinyFileDialogs.tinyfd_openFileDialog("Select ZIP File to Import", startingPath, patterns, "ZIP Files", false);
        }
        // A null result means the user cancelled the dialog. That is only logged, not reported as
        // an error.
        if (selectedFile != null) {
            File zipFile = new File(selectedFile);
            if (!zipFile.exists()) {
                ChatLog.announceError("Selected file does not exist.");
                return;
            }
            // The dialog's filter is not relied on. A directory or a non-.zip file is rejected
            // here, and the name check ignores case.
            if (!zipFile.isFile() || !zipFile.getName().toLowerCase().endsWith(".zip")) {
                ChatLog.announceError(new class_2588("jm.common.importexport_dialog_no_zip").getString());
                return;
            }
            // Nothing is imported yet. The confirmation popup does the scanning and the import.
            ImportPopup confirmPopup = new ImportZipPopup(zipFile);
            confirmPopup.display();
        } else {
            Journeymap.getLogger().info("Import cancelled by user");
        }
    }

    /**
     * Opens a folder selection dialog to choose a folder to import.
     * <p>
     * If a valid folder is selected, a confirmation popup is displayed
     * to allow the user to verify their choice before proceeding with the import.
     */
    private void importFolder() {
        File jmWorldDir = FileHandler.getJMWorldDir(class_310.method_1551());
        if (jmWorldDir == null || !jmWorldDir.exists()) {
            ChatLog.announceError("No world is currently loaded. Please load a world first.");
            return;
        }
        // Open a folder selection dialog
        String startingPath = jmWorldDir.getAbsolutePath();
        String selectedFolder = TinyFileDialogs.tinyfd_selectFolderDialog("Select Folder to Import", startingPath);
        if (selectedFolder != null) {
            File folderToImport = new File(selectedFolder);
            // The folder dialog's result is checked again, because the path may have vanished or
            // may not be a directory.
            if (!folderToImport.exists() || !folderToImport.isDirectory()) {
                ChatLog.announceError("Selected folder does not exist or is not a directory.");
                return;
            }
            ImportPopup confirmPopup = new ImportFolderPopup(folderToImport);
            confirmPopup.display();
        } else {
            Journeymap.getLogger().info("Import cancelled by user");
        }
    }

    /**
     * Pairs a name with a folder. Neither field is checked for null.
     */
    public static class DimensionFolder {
        final String name;
        final File folder;

        DimensionFolder(String name, File folder) {
            this.name = name;
            this.folder = folder;
        }
    }
}
