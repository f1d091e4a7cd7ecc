/*
 * Abstract base for import confirmation popups, where each subclass supplies how to scan a source,
 * count its files and copy the selected folders. method_25426 turns the scanned folder names into
 * checkboxes whose state is kept in importFolderSelections, and the import button hands the ticked
 * names to importSelectedFolders. That method suspends mapping, clears caches, switches the screen
 * to a progress view and starts a daemon thread that backs up, imports and reloads save data. The
 * thread reports only through importStatus, filesProcessed, importError and importedSaveDataFiles,
 * and method_25393 on the screen tick polls these to update progress or to finish and close.
 */
package journeymap.client.ui.dialog.import_export;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import journeymap.client.JourneymapClient;
import journeymap.client.data.DataCache;
import journeymap.client.io.FileHandler;
import journeymap.client.log.ChatLog;
import journeymap.client.model.region.RegionImageCache;
import journeymap.client.task.multi.MapPlayerTask;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.layouts.LayoutSettings;
import journeymap.client.ui.component.layouts.LinearLayout;
import journeymap.client.ui.component.layouts.SpacerElement;
import journeymap.client.ui.component.screens.AbstractPopupScreen;
import journeymap.client.ui.component.widgets.StringWidget;
import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.Journeymap;
import journeymap.common.nbt.GlobalWaypointData;
import journeymap.common.nbt.PlayerData;
import journeymap.common.nbt.PlayerWaypointData;
import journeymap.common.nbt.WorldIdData;

import net.minecraft.class_124;
import net.minecraft.class_155;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_26;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Popup dialog for importing Journeymap data from a folder or ZIP file.
 * <p>
 * Displays the contents of the source folder/ZIP (waypoints, dimensions) with checkboxes
 * for each folder, allowing the user to select which parts to import.
 */
public abstract class ImportPopup extends AbstractPopupScreen {
    /**
     * World data directory resolved once at construction; the background thread passes it to
     * ImportBackupService before importing.
     */
    protected final File jmWorldDir;

    /**
     * Moves from Ready to Importing when an import starts, then to Complete or Error from the
     * import thread; nothing sets it back to Ready.
     */
    @SuppressWarnings("UnusedProperty")
    private enum ImportStatus {
        Ready,
        Importing,
        Complete,
        Error
    }

    /**
     * Holds the checkboxes built by the last method_25426 pass; it is cleared before each rescan
     * so entries are not doubled.
     */
    protected final List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Folder name to ticked state; only entries whose value is true are imported, and each new
     * checkbox starts as true.
     */
    protected final Map<String, Boolean> importFolderSelections = new HashMap<>();
    protected final File sourceFile;
    protected final MinecraftServer server;
    protected final File targetSaveDataDir;
    /**
     * Bare file names (such as "player_waypoints.dat") reported through onSaveDataFileImported;
     * reloadSavedData matches them against File.getName(), so entries with directory parts would
     * never match.
     */
    private final Set<String> importedSaveDataFiles = new HashSet<>();
    /**
     * Volatile because the import thread writes it while method_25393 reads it on the screen tick.
     */
    private volatile ImportStatus importStatus = ImportStatus.Ready;
    /**
     * Atomic because subclasses increment it from the import thread while the tick reads it.
     */
    private final AtomicInteger filesProcessed = new AtomicInteger(0);
    /**
     * Set before the thread starts; 0 when counting failed, in which case the percentage stays at
     * 0.
     */
    private int totalFiles = 0;
    /**
     * Message of the caught Throwable, which can be null if it had none.
     */
    private volatile String importError = null;
    /**
     * Recorded at import start so mapping is restarted afterwards only if it was running before.
     */
    private boolean wasMapping = false;
    /**
     * Only created in the Importing branch of method_25426; method_25393 rewrites its text on each
     * tick.
     */
    private StringWidget progressWidget;

    protected ImportPopup(File sourceFile) {
        super(new class_2588("jm.common.importexport_import_dialog"));

        class_310 mc = class_310.method_1551();
        this.jmWorldDir = FileHandler.getJMWorldDir(mc);
        this.sourceFile = sourceFile;
        // Without a server from this call, both server and targetSaveDataDir stay null and
        // reloadImportedSaveData returns at once.
        this.server = mc.method_1496() ? mc.method_1576() : null;
        // The "data" directory under the path the server returns for class_5218.field_24188.
        this.targetSaveDataDir = this.server != null ? this.server.method_27050(class_5218.field_24188).resolve("data").toFile() : null;
    }

    @Override
    public void method_25426() {
        // While importing, the folder list is not rebuilt; only a centred wait message and a
        // progress counter are added.
        if (importStatus == ImportStatus.Importing) {
            super.repositionElements();
            int cx = layout.getX() + (layout.method_25368() / 2);
            int cy = layout.getY() + (layout.method_25364() / 2);

            class_2561 waitMsg = new class_2588("jm.common.importexport_import_progress");
            StringWidget waitWidget = new StringWidget(waitMsg, field_22793);
            waitWidget.setPosition(cx - (field_22793.method_27525(waitMsg) / 2), cy - 10);
            method_25411(waitWidget);

            int processed = filesProcessed.get();
            // Integer percentage, e.g. 37 of 120 files gives 3700 / 120 = 30%.
            int pct = totalFiles > 0 ? (processed * 100) / totalFiles : 0;
            // Width is fixed from a wide sample string so the counter does not shift sideways as
            // its digits change.
            int progressWidth = field_22793.method_1727("99999 / 99999 (100%)");
            progressWidget = new StringWidget(new class_2585(processed + " / " + totalFiles + " (" + pct + "%)"), field_22793);
            progressWidget.method_25358(progressWidth);
            progressWidget.setPosition(cx - (progressWidth / 2), cy + 5);
            method_25411(progressWidget);
            return;
        }

        // Title (section header)
        layout.addChild(new StringWidget(
                this.method_25440()
                        .method_27661()
                        .method_27692(class_124.field_1075)
                        .method_27692(class_124.field_1073)
                , field_22793), LayoutSettings.defaults().alignHorizontallyCenter());

        // Summary section header
        layout.addChild(
                new StringWidget(new class_2588("jm.common.importexport_dialog_import_summary"), field_22793), LayoutSettings.defaults().alignHorizontallyCenter());

        // Scan source and show available folders with checkboxes
        if (sourceFile != null && sourceFile.exists()) {
            // Any exception from scanForFolders is shown in red and logged, and the action buttons
            // are still added below.
            try {
                // Scan for folders using implementation-specific logic
                Set<String> folders = scanForFolders();

                // Clear and recreate checkboxes
                checkBoxes.clear();

                // An empty scan shows the "no folders" message in place of the checkboxes.
                if (!folders.isEmpty()) {
                    layout.defaultChildLayoutSetting().alignHorizontallyCenter();
                    LinearLayout horizontalLayout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);
                    LinearLayout currentColumn = new LinearLayout(0, 0, LinearLayout.Orientation.VERTICAL);
                    horizontalLayout.addChild(currentColumn);
                    int checkboxesInCurrentColumn = 0;

                    // Waypoints
                    for (String folder : folders) {
                        // A "waypoints" folder gets its own checkbox in the main layout above the
                        // dimension columns; the loop stops at the first match.
                        if (folder.equals("waypoints")) {
                            CheckBox waypointCheckBox = new CheckBox(folder, true, (button) -> {
                                boolean isToggled = ((CheckBox)button).getToggled();
                                // Each callback captures its own folder name, so toggling writes
                                // only that folder's entry.
                                importFolderSelections.put(folder, isToggled);
                            });
                            layout.addChild(waypointCheckBox);
                            layout.addChild(new SpacerElement(0, 0));

                            checkBoxes.add(waypointCheckBox);
                            importFolderSelections.put(folder, true);
                            break;
                        }
                   }

                    // Dimensions
                    layout.addChild(new StringWidget(new class_2588("jm.waypoint.dimensions").method_27661()
                                    .method_27692(class_124.field_1073),
                            field_22793), LayoutSettings.defaults().alignHorizontallyCenter());

                    // Every other scanned name becomes a dimension checkbox.
                    for (String folder : folders) {
                        // Skip the waypoints folder in the dimensions section
                        if (folder.equals("waypoints")) {
                            continue;
                        }

                        // After seven checkboxes a new column starts, e.g. 15 dimension folders
                        // give columns of 7, 7 and 1.
                        if (checkboxesInCurrentColumn >= 7) {
                            checkboxesInCurrentColumn = 0;
                            currentColumn = new LinearLayout(0, 0, LinearLayout.Orientation.VERTICAL);
                            horizontalLayout.addChild(currentColumn);
                        }

                        CheckBox checkBox = new CheckBox(folder, true, (button) -> {
                            boolean isToggled = ((CheckBox)button).getToggled();
                            importFolderSelections.put(folder, isToggled);
                        });
                        currentColumn.addChild(checkBox);
                        checkBoxes.add(checkBox);
                        importFolderSelections.put(folder, true);
                        checkboxesInCurrentColumn++;
                    }

                    layout.addChild(horizontalLayout);
                } else {
                    // Shown when the source exists but scanForFolders found nothing.
                    layout.addChild(new StringWidget(new class_2588("jm.common.importexport_dialog_no_folders")
                            .method_27661()
                            .method_27692(class_124.field_1061),
                            field_22793));
                }

            } catch (Exception e) {
                layout.addChild(new StringWidget(new class_2585("Error scanning source: " + e.getMessage())
                        .method_27661()
                        .method_27692(class_124.field_1061),
                        field_22793));
                Journeymap.getLogger().error("Error scanning source: " + e.getMessage(), e);
            }
        } else {
            // Shown when sourceFile is null or no longer exists.
            layout.addChild(new StringWidget(new class_2588("jm.common.importexport_dialog_no_zip")
                    .method_27661()
                    .method_27692(class_124.field_1061),
                    field_22793));
        }

        // Action buttons
        LinearLayout buttonLayout = new LinearLayout(0, 0, LinearLayout.Orientation.HORIZONTAL);

        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.importexport_dialog_import_selected"), (button) -> {
            importSelectedFolders();
        }));

        // Cancel closes without touching mapping; method_25432 still clears any suspension.
        buttonLayout.addChild(new Button(0, 0, new class_2588("jm.common.cancel"), (button) -> {
            super.method_25419();
        }));
        layout.addChild(buttonLayout);

        // Registers every widget in the layout with the screen before positions are computed.
        layout.visitWidgets(this::method_25411);
        super.repositionElements();
    }

    @Override
    public void method_25393() {
        super.method_25393();

        // Progress is refreshed each tick from the shared counter, since the import thread never
        // touches widgets.
        if (importStatus == ImportStatus.Importing && progressWidget != null) {
            int processed = filesProcessed.get();
            int pct = totalFiles > 0 ? (processed * 100) / totalFiles : 0;
            progressWidget.method_25355(new class_2585(processed + " / " + totalFiles + " (" + pct + "%)"));
        } else if (importStatus == ImportStatus.Complete) {
            // Completion work runs here on the tick rather than on the import thread: waypoints
            // are reset and re-requested, suspension is lifted, and mapping is restarted with a
            // nearby remap only if it was running before.
            WaypointHandler.getInstance().reset();
            JourneymapClient.getInstance().getDispatcher().sendWaypointSettingsRequest();
            JourneymapClient.getInstance().setMappingSuspended(false);
            if (wasMapping) {
                JourneymapClient.getInstance().startMapping();
                MapPlayerTask.forceNearbyRemap();
            }
            ChatLog.announceI18N("jm.common.importexport_dialog_import_success", sourceFile.getName());
            Journeymap.getLogger().info("JourneyMap data imported from " + sourceFile.getAbsolutePath());
            this.method_25419();
        } else if (importStatus == ImportStatus.Error) {
            JourneymapClient.getInstance().setMappingSuspended(false);
            if (wasMapping) {
                JourneymapClient.getInstance().startMapping();
            }
            Journeymap.getLogger().error("Error importing JourneyMap data: " + importError);
            ChatLog.announceError("Error importing JourneyMap data: " + importError);
            this.method_25419();
        }
    }

    /**
     * Returning false while Importing keeps the popup open until the tick closes it.
     */
    @Override
    public boolean method_25422() {
        // Block Escape and outside clicks while importing
        return importStatus != ImportStatus.Importing;
    }

    @Override
    public void method_25432() {
        // Suspension is only cleared here when no import is running.
        if (importStatus != ImportStatus.Importing) {
            // Safety net: clear mapping suspension if the popup is removed
            // for any reason without successful import completion.
            if (JourneymapClient.getInstance().isMappingSuspended()) {
                Journeymap.getLogger().info("Import popup removed (status={}), clearing mapping suspension.", importStatus);
            }
            JourneymapClient.getInstance().setMappingSuspended(false);
        }
        super.method_25432();
    }

    /**
     * Validates the source and selection, prepares client state, then returns at once while a
     * background thread does the import.
     */
    protected void importSelectedFolders() {
        // Check if a valid source file is available
        if (sourceFile == null || !sourceFile.exists()) {
            ChatLog.announceError(new class_2588("jm.common.importexport_dialog_no_zip").getString());
            return;
        }

        // Collect selected folders
        final Set<String> selectedFolders = new TreeSet<>();
        for (Map.Entry<String, Boolean> entry : importFolderSelections.entrySet()) {
            // Values are never null, since every entry is put from a boolean, so unboxing is
            // sound; the TreeSet keeps names sorted.
            if (entry.getValue()) {
                selectedFolders.add(entry.getKey());
            }
        }

        // Check nothing selected
        if (selectedFolders.isEmpty()) {
            ChatLog.announceError(new class_2588("jm.common.importexport_dialog_no_folders").getString());
            return;
        }

        // Count total files for progress tracking
        try {
            // A failed count does not stop the import; only the percentage is lost.
            totalFiles = countTotalFiles(selectedFolders);
        } catch (IOException e) {
            Journeymap.getLogger().warn("Could not count import files: " + e.getMessage());
            totalFiles = 0;
        }
        filesProcessed.set(0);
        importedSaveDataFiles.clear();
        // Status must be Importing before rebuildWidgets so method_25426 takes the progress
        // branch.
        importStatus = ImportStatus.Importing;
        // Mapping is suspended first, then stopped if it was active, so nothing maps while files
        // are replaced.
        wasMapping = JourneymapClient.getInstance().isMapping();
        JourneymapClient.getInstance().setMappingSuspended(true);
        if (wasMapping) {
            JourneymapClient.getInstance().stopMapping(false);
        }
        // Cached chunk metadata and region images are emptied before files are replaced.
        DataCache.INSTANCE.invalidateChunkMDCache();
        RegionImageCache.INSTANCE.clear();

        // Re-initialize widgets to show progress
        rebuildWidgets();

        // Start import in background thread
        Thread importThread = new Thread(() -> {
            // Everything inside runs off the screen thread and communicates only through the
            // volatile and atomic fields.
            try {
                // Create a full backup of the world data before import
                File backupFile = ImportBackupService.createBackup(jmWorldDir);
                // A null backup is only not logged; the import still goes ahead.
                if (backupFile != null) {
                    Journeymap.getLogger().info("Pre-import backup created: {}", backupFile.getAbsolutePath());
                }

                // Order matters: save data is reloaded after files are copied, and Complete is set
                // last so the tick never closes the popup before the reload is done.
                importFolders(selectedFolders);
                reloadImportedSaveData();
                importStatus = ImportStatus.Complete;
            } catch (Throwable t) {
                // Throwable is caught so that errors as well as exceptions end in the Error status
                // instead of leaving it stuck at Importing.
                importError = t.getMessage();
                importStatus = ImportStatus.Error;
            }
        }, "JM-Import");
        // Daemon thread, so it does not keep the JVM running on exit.
        importThread.setDaemon(true);
        importThread.start();
    }

    /**
     * Clears both of the screen's widget lists, passes null to method_25395, then reruns
     * method_25426 so it picks the branch for the current status.
     */
    private void rebuildWidgets() {
        field_22791.clear();
        field_22786.clear();
        method_25395(null);
        method_25426();
    }

    /**
     * Hook for subclasses to call per file during importFolders; drives the progress counter.
     */
    protected final void onFileProcessed() {
        filesProcessed.incrementAndGet();
    }

    /**
     * Hook for subclasses to record a save-data file by bare name so it is reloaded afterwards.
     */
    protected final void onSaveDataFileImported(String fileName) {
        importedSaveDataFiles.add(fileName);
    }
    @SuppressWarnings("CodeBlock2Expr")
    protected final void reloadImportedSaveData() {
        // Nothing to reload without a local server, a target directory or any recorded file.
        if (server == null || targetSaveDataDir == null || importedSaveDataFiles.isEmpty()) {
            return;
        }
        // The four reloads run as one task through method_20493, and join makes the import thread
        // wait for the returned future.
        server.method_20493(() -> {
            // Names are the SAVE_DATA_FILES entries without ".dat"; reloadSavedData skips any that
            // were not imported.
            reloadSavedData(PlayerWaypointData::new, "journeymap/player_waypoints");
            reloadSavedData(GlobalWaypointData::new, "journeymap/global_waypoints");
            reloadSavedData(PlayerData::new, "JMPlayerSettings");
            reloadSavedData(WorldIdData::new, "WorldUUID");
        }).join();
    }

    /**
     * Reloads one save-data file into storage if it was imported and exists on disk.
     */
    private <T extends class_18> void reloadSavedData(Supplier<T> constructor, String name) {
        File file = new File(targetSaveDataDir, name + ".dat");
        // Skips files that were not recorded during import or are not regular files at the target
        // path.
        if (!importedSaveDataFiles.contains(file.getName()) || !file.isFile()) {
            return;
        }
        try {
            // Reads the tag by name and current world version, builds a fresh instance, loads its
            // "data" compound and hands it to the storage via method_123.
            class_26 storage = server.method_30002().method_17983();
            class_2487 tag = storage.method_17923(name, class_155.method_16673().getWorldVersion());
            T data = constructor.get();
            data.method_77(tag.method_10562("data"));
            storage.method_123(data);
        } catch (Exception e) {
            // A failed reload is only logged; the remaining files still reload and the import
            // still ends as Complete.
            Journeymap.getLogger().warn("Could not reload imported {}: {}", file.getName(), e.getMessage());
        }
    }

    /**
     * Returns folder names found in the source; "waypoints" is treated specially by method_25426.
     */
    protected abstract Set<String> scanForFolders() throws IOException;

    /**
     * Used only for the progress total; an IOException leaves the total at 0.
     */
    protected abstract int countTotalFiles(Set<String> selectedFolders) throws IOException;

    /**
     * Runs on the import thread and should report through onFileProcessed and
     * onSaveDataFileImported; a thrown exception sets the Error status.
     */
    protected abstract void importFolders(Set<String> foldersToImport) throws IOException;
}
