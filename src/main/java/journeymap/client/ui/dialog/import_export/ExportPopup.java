package journeymap.client.ui.dialog.import_export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import journeymap.client.data.WorldData;
import journeymap.client.io.FileHandler;
import journeymap.client.log.ChatLog;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.layouts.SpacerElement;
import journeymap.client.ui.component.screens.AbstractPopupScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.waypoint.WaypointExporter;
import journeymap.common.Journeymap;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointStore;

import net.minecraft.class_124;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Popup that zips selected JourneyMap world folders, plus waypoint and save data, into a file
 * picked by the user.
 */
public class ExportPopup extends AbstractPopupScreen {
    private final File jmWorldDir;
    /**
     * Keys are the folders offered for export; the value tracks each checkbox, and every folder
     * starts selected.
     */
    private final Map<File, Boolean> folderSelections = new HashMap<>();
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Dimension folders keyed by name; the linked map keeps the order from the directory listing,
     * which sets the checkbox order.
     */
    private final Map<String, ImportExportPopup.DimensionFolder> dimensionFolders = new LinkedHashMap<>();

    public ExportPopup() {
        super(new class_2588("jm.common.importexport_export_dialog"));        
        this.jmWorldDir = FileHandler.getJMWorldDir(class_310.method_1551());
    }

    @Override
    protected void method_25426() {
        layout.defaultChildLayoutSetting().alignHorizontallyCenter();
                
        // Add title
        layout.addChild(new StringWidget(this.method_25440()
                .method_27661()
                .method_27692(class_124.field_1075)
                .method_27692(class_124.field_1073), this.field_22793),
                LayoutSettings.defaults().alignHorizontallyCenter());
        
        // Add description
        layout.addChild(new StringWidget(new class_2588("jm.common.importexport_dialog_export_summary"), this.field_22793),
                LayoutSettings.defaults().alignHorizontallyCenter());
        
        // Scan data directories for folders
        scanFolders(this.jmWorldDir);
        
        // Clear existing checkboxes
        checkBoxes.clear();
        
        // Create horizontal layout for folder columns
        LinearLayout horizontalLayout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        
        // First column for the dimension checkboxes
        LinearLayout firstColumn = new LinearLayout(0, 0, LinearLayout.Orientation.VERTICAL);
        
        // Find and add the waypoints folder first
        for (File folder : folderSelections.keySet()) {
            // The waypoints checkbox goes straight into the main layout above the dimension
            // columns, not into a column.
            if (folder.getName().equals("waypoints")) {
                CheckBox waypointCheckBox = addCheckBox(folder);
                layout.addChild(waypointCheckBox);
                layout.addChild(new SpacerElement(0, 0));
                break;
            }
        }
        
        // Add the "Dimensions" label on its own line
        layout.addChild(new StringWidget(new class_2588("jm.waypoint.dimensions").method_27661()
                .method_27692(class_124.field_1073), this.field_22793),
                LayoutSettings.defaults().alignHorizontallyCenter());
        
        // Get dimension folders in order
        List<ImportExportPopup.DimensionFolder> dimFoldersList = new ArrayList<>(dimensionFolders.values());
        int totalDimensions = dimFoldersList.size();
        int dimensionsInCurrentColumn = 0;
        
        // Add dimension checkboxes in columns with max 7 items per column
        horizontalLayout.addChild(firstColumn);
        LinearLayout currentVerticalLayout = firstColumn;
        
        for (int i = 0; i < totalDimensions; i++) {
            ImportExportPopup.DimensionFolder dimFolder = dimFoldersList.get(i);
            
            // If we've added 7 items to the current column, create a new one
            if (dimensionsInCurrentColumn >= 7) {
                dimensionsInCurrentColumn = 0;
                currentVerticalLayout = new LinearLayout(0, 0, LinearLayout.Orientation.VERTICAL);
                horizontalLayout.addChild(currentVerticalLayout);
            }
            
            // Create checkbox with the folder name as it appears on disk
            CheckBox dimCheckBox = addCheckBox(dimFolder.folder);
            currentVerticalLayout.addChild(dimCheckBox);
            dimensionsInCurrentColumn++;
        }
        
        layout.addChild(horizontalLayout);
        
        // Create horizontal layout for the bottom buttons
        LinearLayout buttonLayout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
        
        // Add Export button
        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.importexport_export_button"), 
                button -> exportSelectedFolders()));
        
        // Add Close button
        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.close"), 
                button -> super.method_25419()));
        
        // Add the button layout to the main layout
        layout.addChild(buttonLayout);
        
        // Register all widgets with the screen
        layout.visitWidgets(this::method_25411);
        // Positions are computed only after every child has been added, so the panel and centring
        // match the final content.
        super.repositionElements();
    }
    
    private CheckBox addCheckBox(File folder) {
        String folderName = folder.getName();

        // Checkboxes start checked to match the true value scanFolders stores; each toggle writes
        // back into folderSelections for that folder.
        CheckBox checkBox = new CheckBox(folderName, true, button -> {
            boolean toggled = ((CheckBox) button).getToggled();
            folderSelections.put(folder, toggled);
        });
        checkBoxes.add(checkBox);
        return checkBox;
    }
    
    private void exportSelectedFolders() {
        // Check if any folders are selected
        boolean anySelected = false;
        // Export stops early when everything is unchecked, so no save dialog or empty zip is made.
        for (boolean selected : folderSelections.values()) {
            if (selected) {
                anySelected = true;
                break;
            }
        }
        
        if (!anySelected) {
            Journeymap.getLogger().warn("No folders selected for export");
            return;
        }
        
        // Create a default filename with timestamp
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        String timestamp = dateFormat.format(new Date());
        
        // Get the current world name if possible
        String worldName = "unknown";
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            // Runs of non-word characters become "~" so the world name fits in a filename, e.g.
            // "My World!" gives "My~World~".
            worldName = WorldData.getWorldName(mc).replaceAll("\\W+", "~");
        }
        
        String defaultFileName = "journeymap_export_" + worldName + "_" + timestamp + ".zip";
        
        // Get the default directory (screenshots folder)
        File screenshotsDir = new File(FileHandler.getMinecraftDirectory(), "screenshots");
        if (!screenshotsDir.exists()) {
            // The result of mkdir is not checked; the path is only a default offered to the
            // dialog.
            screenshotsDir.mkdir();
        }
        String defaultPath = new File(screenshotsDir, defaultFileName).getAbsolutePath();
        
        // Show file selection dialog using TinyFileDialogs
        String result;
        // The filter pattern is allocated on the LWJGL stack, so it is only valid inside this try
        // block, which also holds the dialog call.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filterPatterns = stack.mallocPointer(1);
            filterPatterns.put(stack.UTF8("*.zip"));
            filterPatterns.flip();
            
            result = TinyFileDialogs.tinyfd_saveFileDialog(
                    "Export JourneyMap Data",
                    defaultPath,
                    filterPatterns,
                    "ZIP Files"
            );
        }
            
        // A null result means the dialog was cancelled; the popup closes either way.
        if (result != null) {
            // Ensure the file has .zip extension
            File fileToSave = !result.toLowerCase().endsWith(".zip") ? new File(result + ".zip") : new File(result);
            
            try {
                // Create the zip file with the selected folders
                createZipFile(fileToSave);
                ChatLog.announceFile("JourneyMap data exported to " + fileToSave, fileToSave);
                Journeymap.getLogger().info("JourneyMap data exported to " + fileToSave.getAbsolutePath());
            } catch (IOException error) {
                Journeymap.getLogger().error("Error exporting JourneyMap data: " + error.getMessage(), error);
                ChatLog.announceError("Error exporting JourneyMap data: " + error.getMessage());
            }
        } else {
            // User cancelled the save dialog
            Journeymap.getLogger().info("Export cancelled by user");
        }
        
        // Close the popup
        method_25419();
    }
    
    /**
     * Writes a {@code waypoints/WaypointData.dat} entry built from the local
     * (non-global-overlay) waypoints and groups, unless the waypoints folder
     * already holds a {@code WaypointData.dat} on disk.
     */
    static void synthesizeWaypointDataIfMissing(ZipOutputStream zos, File waypointsFolder) throws IOException {
        // A WaypointData.dat on disk is already added by the folder copy; writing it again would
        // duplicate the zip entry.
        if (new File(waypointsFolder, "WaypointData.dat").exists()) {
            return;
        }
        WaypointStore store = WaypointStore.getInstance();
        WaypointGroupStore groupStore = WaypointGroupStore.getInstance();
        // Global overlay waypoints and groups are left out so only this world's own data is
        // exported.
        List<WaypointImpl> selfWaypoints = store.getAll().stream()
                .filter(wp -> !store.isGlobalOverlayWaypoint(wp.getGuid()))
                .map(wp -> (WaypointImpl) wp)
                .collect(Collectors.toList());
        List<WaypointGroupImpl> selfGroups = groupStore.getAll().stream()
                .filter(g -> !groupStore.isGlobalOverlayGroup(g.getGuid()))
                .collect(Collectors.toList());
        zos.putNextEntry(new ZipEntry("waypoints/WaypointData.dat"));
        WaypointExporter.writeDat(selfWaypoints, selfGroups, zos);
        zos.closeEntry();
    }

    /**
     * The zip path must not be under any selected folder, or the file being written could be read
     * into itself.
     */
    private void createZipFile(File zipFile) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            
            // Get the base directory for relative paths
            File baseDir = FileHandler.getJMWorldDir(class_310.method_1551());
            
            // Add selected folders to the zip
            for (Map.Entry<File, Boolean> entry : folderSelections.entrySet()) {
                if (entry.getValue()) { // If selected
                    File folder = entry.getKey();
                    // Check if this is a dimension folder
                    boolean isDimensionFolder = false;
                    // Only dimension folders pull in all their subfolders; other folders keep only
                    // selected or cache subfolders.
                    for (ImportExportPopup.DimensionFolder dimFolder : dimensionFolders.values()) {
                        if (dimFolder.folder.equals(folder)) {
                            isDimensionFolder = true;
                            break;
                        }
                    }
                    addFolderToZip(zos, folder, baseDir, isDimensionFolder);

                    // If this is the waypoints folder, also add the waypoint data and save data
                    if (folder.getName().equals("waypoints")) {
                        // Waypoint and save data are added only when the waypoints folder is
                        // selected.
                        synthesizeWaypointDataIfMissing(zos, folder);
                        addSaveDataToZip(zos);
                    }
                }
            }
        }
    }

    /**
     * Write the whitelisted {@code <save>/data/*.dat} files into the zip under
     * {@code waypoints/save-data/} (see {@link ImportExportPopup#SAVE_DATA_FILES}).
     * Saves the overworld's persistent data on the server thread first so it is
     * current on disk. No-op unless an integrated server is running. Each file
     * is skipped if absent.
     */
    private void addSaveDataToZip(ZipOutputStream zos) throws IOException {
        class_310 mc = class_310.method_1551();
        if (!mc.method_1496()) {
            return;
        }
        MinecraftServer server = mc.method_1576();
        // The overworld's persistent data is saved on the server thread and join blocks until
        // done, so the copied files are current on disk.
        server.method_20493(() -> server.method_30002().method_17983().method_125()).join();

        // Entries go under waypoints/save-data/ so they stay inside the waypoints part of the
        // archive.
        Path dataDir = server.method_27050(class_5218.field_24188).resolve("data");
        for (String name : ImportExportPopup.SAVE_DATA_FILES) {
            Path file = dataDir.resolve(name);
            if (Files.isRegularFile(file)) {
                zos.putNextEntry(new ZipEntry("waypoints/save-data/" + name));
                Files.copy(file, zos);
                zos.closeEntry();
            }
        }
    }
    
    private void addFolderToZip(ZipOutputStream zos, File folder, File baseDir, boolean isDimensionFolder) throws IOException {
        // Get the relative path of this folder from the base directory
        String folderRelativePath = getRelativePath(folder, baseDir);

        // Add an entry for the folder itself if it's not the base directory
        if (!folder.equals(baseDir)) {
            ZipEntry zipEntry = new ZipEntry(folderRelativePath + "/");
            zos.putNextEntry(zipEntry);
            zos.closeEntry();
        }
        
        // Process all files and subdirectories
        File[] files = folder.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory; the folder
        // entry is still kept.
        if (files == null) {
            return;
        }
        
        for (File file : files) {
            String relativePath = getRelativePath(file, baseDir);
            
            if (file.isDirectory()) {
                // Only include subdirectories if this is a dimension folder,
                // if the subdirectory is explicitly selected, or if it is a cache folder
                boolean includeFolder = isDimensionFolder || 
                                      folderSelections.getOrDefault(file, false) || 
                                      file.getName().startsWith("cache");
                
                if (includeFolder) {
                    // Recursively process this subdirectory
                    addFolderToZip(zos, file, baseDir, false);
                }
            } else {
                // Add file to zip with its full relative path
                ZipEntry zipEntry = new ZipEntry(relativePath);
                zos.putNextEntry(zipEntry);
                
                // Copy file contents to zip
                byte[] buffer = new byte[1024];
                try (FileInputStream fis = new FileInputStream(file)) {
                    int length;
                    while ((length = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }
                }
                zos.closeEntry();
            }
        }
    }
    
    private String getRelativePath(File file, File baseDir) {
        String basePath = baseDir.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        
        // For base "/jm/world" and file "/jm/world/overworld/a.png" this gives "overworld/a.png";
        // backslashes become "/" because zip entry names use "/".
        if (filePath.startsWith(basePath)) {
            // Strip the base path prefix and its separator, using forward slashes
            return filePath.substring(basePath.length() + 1).replace('\\', '/');
        } else {
            // Otherwise build the path from parent names up to the base dir
            File currentFile = file;
            StringBuilder relativePath = new StringBuilder(currentFile.getName());
            
            // When the file is not under the base path, parent names are joined until baseDir or
            // the root, so a path outside the base keeps every parent name.
            while ((currentFile = currentFile.getParentFile()) != null && !currentFile.equals(baseDir)) {
                relativePath.insert(0, currentFile.getName() + "/");
            }
            
            return relativePath.toString();
        }
    }

    private void scanFolders(File jmWorldDir) {
        // Both maps are cleared because method_25426 runs again whenever the screen is
        // reinitialised.
        dimensionFolders.clear();
        folderSelections.clear();
        
        // Add waypoints folder
        File waypointDir = FileHandler.getWaypointDir(jmWorldDir);
        if (waypointDir != null) {
            folderSelections.put(waypointDir, true);
        }
        
        // Add all non-empty dimension folders
        File[] files = jmWorldDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Empty directories are skipped; listFiles may return null here, which is not
                // checked.
                if (file.isDirectory() && !file.equals(waypointDir) && file.listFiles().length > 0) {
                    String folderName = file.getName();
                    ImportExportPopup.DimensionFolder dimFolder = new ImportExportPopup.DimensionFolder(folderName, file);
                    dimensionFolders.put(folderName, dimFolder);
                    folderSelections.put(file, true);
                }
            }
        }
    }
    
    @Override
    public void method_25419() {
        // The popup layer is removed before the screen closes.
        popLayer();
        super.method_25419();
    }

}
