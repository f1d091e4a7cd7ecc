/*
 * Registers fullscreen map buttons that build, time and tear down large overlay workloads, but
 * only when PluginHelper reports dev plugins enabled. Each create or profile handler checks that a
 * world is joined, the player is in class_1937.field_25179 and no scenario is active, then calls a
 * package-visible worker that shows overlays through IClientAPI and records them in one of three
 * lists. Those lists, the shared class_1011 image and the shared marker MapImage form the state
 * that hasActiveScenario inspects, so a scenario must be cleared before another can be created.
 * Clear methods remove tracked overlays and merge removal errors into one exception, and a
 * MAPPING_STOPPED event clears all three scenarios.
 */
package journeymap.api.plugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import journeymap.api.common.PluginHelper;
import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.event.FullscreenDisplayEvent;
import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.client.fullscreen.IThemeButton;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;
import journeymap.api.v2.client.model.MapImage;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.ClientEventRegistry;
import journeymap.api.v2.common.event.FullscreenEventRegistry;
import journeymap.common.Journeymap;
import journeymap.common.helper.JMResourceLocation;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_1049;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_746;

/**
 * Dev-only client plugin that drives the overlay lifecycle profiling scenarios from fullscreen map buttons.
 *
 * <p>The polygon scenarios create exactly 80 x 50 complete chunk footprints, either from a shared
 * 16 x 16 in-memory image or from a texture resource. Marker scenarios create exactly 4,000
 * resource-backed managed markers with centered sixteen-pixel images. Each scenario has its own
 * clear button.
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
public class OverlayLifecycleProfilingPlugin implements IClientPlugin, IDevOnlyPlugin {

    /**
     * Grid size shared by both polygon scenarios: 80 columns by 50 rows gives POLYGON_COUNT = 4000
     * overlays, one per 16-block footprint.
     */
    static final int POLYGON_COLUMNS = 80;
    static final int POLYGON_ROWS = 50;
    static final int POLYGON_COUNT = POLYGON_COLUMNS * POLYGON_ROWS;
    /**
     * Number of creation batches a polygon profile runs; every batch but the last is cleared
     * again.
     */
    static final int CREATION_PROFILE_ITERATIONS = 20;
    /**
     * Markers are placed one block apart, so this grid spans 80 blocks along x and 50 along z from
     * the origin block.
     */
    static final int MARKER_COLUMNS = 80;
    static final int MARKER_ROWS = 50;
    static final int MARKER_COUNT = MARKER_COLUMNS * MARKER_ROWS;
    /**
     * Iteration counts for the three marker profile buttons; with 4000 markers the no-op run makes
     * 32,000,000 show calls, which still fits the int counters.
     */
    static final int MARKER_POSITION_PROFILE_ITERATIONS = 5_000;
    static final int MARKER_NO_OP_PROFILE_ITERATIONS = 8_000;
    static final int MARKER_RECREATION_PROFILE_ITERATIONS = 800;
    /**
     * Used both as the event subscription key and as the mod id of every overlay this class
     * creates.
     */
    private static final String MOD_ID = "journeymap_overlay_profiler";
    /**
     * Doubles as the texture of the default resource polygons and of every marker, not just the
     * button icon.
     */
    private static final class_2960 BUTTON_ICON = JMResourceLocation.fromNamespaceAndPath(
        "journeymap",
        "ui/img/ico/day.png"
    );
    /** Texture used by the optional reload scenario. */
    static final class_2960 RELOAD_FIXTURE_TEXTURE = JMResourceLocation.fromNamespaceAndPath(
        MOD_ID,
        "reload/phase9.png"
    );
    /**
     * CHUNK_SIZE turns block coordinates into footprint coordinates; TEXTURE_SIZE is the side of
     * the generated image and of the marker MapImage.
     */
    private static final int CHUNK_SIZE = 16;
    private static final int TEXTURE_SIZE = 16;

    /**
     * Called once per native scenario creation; its result becomes sharedNativeImage and is closed
     * when that scenario is cleared.
     */
    private final Supplier<class_1011> imageFactory;
    /**
     * Evaluated each time the buttons are displayed and again when the reload scenario is created,
     * so its answer may differ between the two.
     */
    private final BooleanSupplier reloadFixtureAvailable;
    /**
     * Pre-sized to a full grid; these lists are the only record of shown overlays, so clear
     * methods can remove only what is listed here.
     */
    private final List<PolygonOverlay> nativePolygons = new ArrayList<>(POLYGON_COUNT);
    private final List<PolygonOverlay> resourcePolygons = new ArrayList<>(POLYGON_COUNT);
    private final List<MarkerOverlay> resourceMarkers = new ArrayList<>(MARKER_COUNT);
    /**
     * Set only in initialize when dev plugins are enabled; while null, create and profile handlers
     * just print a join-world message and clear handlers do nothing.
     */
    @Nullable
    private IClientAPI api;
    /**
     * Owned by this plugin; while non-null it counts as an active scenario and is closed by
     * closeSharedNativeImage.
     */
    @Nullable
    private class_1011 sharedNativeImage;
    /**
     * One image shared by every marker; while non-null it keeps hasActiveScenario true even when
     * the marker list is empty.
     */
    @Nullable
    private MapImage resourceMarkerImage;
    /**
     * Block that markerPosition offsets from when marker profiles move markers by index.
     */
    @Nullable
    private class_2338 resourceMarkerOrigin;
    /**
     * True when the markers currently sit one block further along x than their grid position.
     */
    private boolean resourceMarkersShifted;
    /**
     * True only after all markers were shown; any profiling failure or clear sets it false, and
     * markerProfileApi refuses to run until the scenario is recreated.
     */
    private boolean resourceMarkerScenarioReady;

    /**
     * Uses the generated checkerboard image and the live resource check.
     */
    public OverlayLifecycleProfilingPlugin() {
        this(OverlayLifecycleProfilingPlugin::createSharedNativeImage, OverlayLifecycleProfilingPlugin::isReloadFixtureUsable);
    }

    /**
     * Keeps the live reload-fixture check but takes the image supplier from the caller.
     */
    OverlayLifecycleProfilingPlugin(Supplier<class_1011> imageFactory) {
        this(imageFactory, OverlayLifecycleProfilingPlugin::isReloadFixtureUsable);
    }

    /**
     * Both suppliers are required; null fails here rather than at the first button press.
     */
    OverlayLifecycleProfilingPlugin(Supplier<class_1011> imageFactory, BooleanSupplier reloadFixtureAvailable) {
        this.imageFactory = Objects.requireNonNull(imageFactory, "imageFactory");
        this.reloadFixtureAvailable = Objects.requireNonNull(reloadFixtureAvailable, "reloadFixtureAvailable");
    }

    @Override
    public String getModId() {
        return MOD_ID;
    }

    @Override
    public void initialize(IClientAPI clientApi) {
        if (!PluginHelper.isDevPluginEnabled()) {
            return;
        }

        this.api = clientApi;
        FullscreenEventRegistry.ADDON_BUTTON_DISPLAY_EVENT.subscribe(MOD_ID, this::onAddonButtons);
        ClientEventRegistry.MAPPING_EVENT.subscribe(MOD_ID, this::onMappingEvent);
        Journeymap.getLogger().info("[JMOverlayProfiler] Dev-only overlay lifecycle profiling plugin active.");
    }

    /**
     * Runs on every button display event, so the reload button's presence reflects the fixture
     * check at that moment.
     */
    private void onAddonButtons(FullscreenDisplayEvent.AddonButtonDisplayEvent event) {
        ThemeButtonDisplay display = event.getThemeButtonDisplay();
        display.addThemeButton("JMProf native create", BUTTON_ICON, this::createNativePolygons);
        display.addThemeButton("JMProf native profile", BUTTON_ICON, this::profileNativePolygonCreation);
        display.addThemeButton("JMProf native clear", BUTTON_ICON, this::clearNativePolygons);
        display.addThemeButton("JMProf resource create", BUTTON_ICON, this::createResourcePolygons);
        display.addThemeButton("JMProf resource profile", BUTTON_ICON, this::profileResourcePolygonCreation);
        if (isReloadFixtureAvailableForDisplay()) {
            display.addThemeButton("JMProf reload create", BUTTON_ICON, this::createReloadResourcePolygons);
        }
        display.addThemeButton("JMProf resource clear", BUTTON_ICON, this::clearResourcePolygons);
        display.addThemeButton("JMProf marker create", BUTTON_ICON, this::createResourceMarkers);
        display.addThemeButton("JMProf marker position", BUTTON_ICON, this::profileResourceMarkerPositions);
        display.addThemeButton("JMProf marker noop", BUTTON_ICON, this::profileResourceMarkerNoOp);
        display.addThemeButton("JMProf marker recreate", BUTTON_ICON, this::profileResourceMarkerRecreation);
        display.addThemeButton("JMProf marker clear", BUTTON_ICON, this::clearResourceMarkers);
    }

    /**
     * Creates one native-image polygon grid around the player's chunk and reports the elapsed time
     * in chat and the log.
     */
    private void createNativePolygons(IThemeButton button) {
        IClientAPI clientApi = this.api;
        class_746 player = class_310.method_1551().field_1724;
        // The API comes from initialize and the player from class_310.method_1551(); either may be
        // missing before a world is joined.
        if (clientApi == null || player == null) {
            message("Join a world before creating the profiling scenario.");
            return;
        }
        // The worker is always passed class_1937.field_25179, so the handler refuses to run in any
        // other dimension.
        if (!player.field_6002.method_27983().equals(class_1937.field_25179)) {
            message("The native-polygon scenario must be created in the Overworld.");
            return;
        }
        // Workers would throw IllegalStateException here; checking first turns that into a chat
        // message.
        if (hasActiveScenario()) {
            message("Clear the current profiling scenario before creating another one.");
            return;
        }

        class_2338 playerPosition = player.method_24515();
        // floorDiv rounds toward negative infinity, so a player at x = -5, z = 37 gives origin
        // (-1, 2); plain division would give 0 for -5 and shift the grid by one footprint.
        class_1923 origin = new class_1923(Math.floorDiv(playerPosition.method_10263(), CHUNK_SIZE), Math.floorDiv(playerPosition.method_10260(), CHUNK_SIZE));
        long started = System.nanoTime();
        try {
            createNativePolygonScenario(clientApi, class_1937.field_25179, origin, playerPosition.method_10264());
            message("Created " + this.nativePolygons.size() + " native-image polygons in " + elapsedMillis(started) + " ms. Use Day map type and zoom 4098.");
        } catch (Exception exception) {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Native-polygon creation stopped after {} overlays.", this.nativePolygons.size(), exception);
            message("Creation failed after " + this.nativePolygons.size() + " polygons. Clear the partial scenario before retrying.");
        }
    }

    /**
     * Runs CREATION_PROFILE_ITERATIONS full create batches around the player's chunk and reports
     * creation and cleanup time separately.
     */
    private void profileNativePolygonCreation(IThemeButton button) {
        IClientAPI clientApi = this.api;
        class_746 player = class_310.method_1551().field_1724;
        if (clientApi == null || player == null) {
            message("Join a world before profiling the native-polygon scenario.");
            return;
        }
        if (!player.field_6002.method_27983().equals(class_1937.field_25179)) {
            message("The native-polygon scenario must be profiled in the Overworld.");
            return;
        }
        if (hasActiveScenario()) {
            message("Clear the current profiling scenario before profiling creation.");
            return;
        }

        class_2338 playerPosition = player.method_24515();
        class_1923 origin = new class_1923(Math.floorDiv(playerPosition.method_10263(), CHUNK_SIZE), Math.floorDiv(playerPosition.method_10260(), CHUNK_SIZE));
        long started = System.nanoTime();
        try {
            // Resolves to the package-visible overload with the same name; the final batch stays
            // active afterwards.
            var result = profileNativePolygonCreation(clientApi, class_1937.field_25179, origin, playerPosition.method_10264(), CREATION_PROFILE_ITERATIONS);
            message("Profiled " + result.completedIterations() + " creation batches (" + result.showCount() + " show calls): " + result.creationMillis() + " ms creating and " + result.cleanupMillis() + " ms cleaning intermediate batches; " + this.nativePolygons.size() + " polygons remain active. Total callback: " + elapsedMillis(started) + " ms.");
        } catch (Exception exception) {
            // A failure can come from a creation batch, which leaves a partial grid tracked, or
            // from an intermediate clear, which has already emptied the list.
            Journeymap.getLogger().warn("[JMOverlayProfiler] Repeated native-polygon creation failed with {} overlays active.", this.nativePolygons.size(), exception);
            message("Repeated creation failed with " + this.nativePolygons.size() + " polygons active. Clear the scenario before retrying.");
        }
    }

    /**
     * Count is read first because clearNativePolygonScenario empties the list before returning.
     */
    private void clearNativePolygons(IThemeButton button) {
        IClientAPI clientApi = this.api;
        if (clientApi == null) {
            return;
        }

        int count = this.nativePolygons.size();
        long started = System.nanoTime();
        RuntimeException failure = clearNativePolygonScenario(clientApi);
        if (failure == null) {
            message("Cleared " + count + " native-image polygons and closed their source image in " + elapsedMillis(started) + " ms.");
        } else {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Errors occurred while clearing the native-polygon scenario.", failure);
            // The native list is emptied and the image released even when removals fail, so the
            // local state is reset although some overlays may remain shown.
            message("Cleared local profiling state after one or more removal errors. See the log.");
        }
    }

    /**
     * Same flow as the native create handler, but the polygons reference BUTTON_ICON by location
     * instead of a shared class_1011.
     */
    private void createResourcePolygons(IThemeButton button) {
        IClientAPI clientApi = this.api;
        class_746 player = class_310.method_1551().field_1724;
        if (clientApi == null || player == null) {
            message("Join a world before creating the profiling scenario.");
            return;
        }
        if (!player.field_6002.method_27983().equals(class_1937.field_25179)) {
            message("The resource-polygon scenario must be created in the Overworld.");
            return;
        }
        if (hasActiveScenario()) {
            message("Clear the current profiling scenario before creating another one.");
            return;
        }

        class_2338 playerPosition = player.method_24515();
        class_1923 origin = new class_1923(Math.floorDiv(playerPosition.method_10263(), CHUNK_SIZE), Math.floorDiv(playerPosition.method_10260(), CHUNK_SIZE));
        long started = System.nanoTime();
        try {
            createResourcePolygonScenario(clientApi, class_1937.field_25179, origin, playerPosition.method_10264());
            message("Created " + this.resourcePolygons.size() + " resource-backed polygons in " + elapsedMillis(started) + " ms. Use Day map type and zoom 4098.");
        } catch (Exception exception) {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Resource-polygon creation stopped after {} overlays.", this.resourcePolygons.size(), exception);
            message("Creation failed after " + this.resourcePolygons.size() + " polygons. Clear the partial scenario before retrying.");
        }
    }

    /**
     * Resource-polygon counterpart of the native profile handler; no image is closed between
     * batches.
     */
    private void profileResourcePolygonCreation(IThemeButton button) {
        IClientAPI clientApi = this.api;
        class_746 player = class_310.method_1551().field_1724;
        if (clientApi == null || player == null) {
            message("Join a world before profiling the resource-polygon scenario.");
            return;
        }
        if (!player.field_6002.method_27983().equals(class_1937.field_25179)) {
            message("The resource-polygon scenario must be profiled in the Overworld.");
            return;
        }
        if (hasActiveScenario()) {
            message("Clear the current profiling scenario before profiling creation.");
            return;
        }

        class_2338 playerPosition = player.method_24515();
        class_1923 origin = new class_1923(Math.floorDiv(playerPosition.method_10263(), CHUNK_SIZE), Math.floorDiv(playerPosition.method_10260(), CHUNK_SIZE));
        long started = System.nanoTime();
        try {
            var result = profileResourcePolygonCreation(clientApi, class_1937.field_25179, origin, playerPosition.method_10264(), CREATION_PROFILE_ITERATIONS);
            message("Profiled " + result.completedIterations() + " resource creation batches (" + result.showCount() + " show calls): " + result.creationMillis() + " ms creating and " + result.cleanupMillis() + " ms cleaning intermediate batches; " + this.resourcePolygons.size() + " polygons remain active. Total callback: " + elapsedMillis(started) + " ms.");
        } catch (Exception exception) {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Repeated resource-polygon creation failed with {} overlays active.", this.resourcePolygons.size(), exception);
            message("Repeated creation failed with " + this.resourcePolygons.size() + " polygons active. Clear the scenario before retrying.");
        }
    }

    /**
     * Creates the reload-fixture scenario only while the fixture resource is present and not
     * registered as a texture that cannot be reloaded from resources.
     */
    private void createReloadResourcePolygons(IThemeButton button) {
        // Guards match the other polygon create handlers; the fixture itself is checked inside the
        // worker.
        IClientAPI clientApi = this.api;
        class_746 player = class_310.method_1551().field_1724;
        if (clientApi == null || player == null) {
            message("Join a world before creating the reload scenario.");
            return;
        }
        if (!player.field_6002.method_27983().equals(class_1937.field_25179)) {
            message("The reload scenario must be created in the Overworld.");
            return;
        }
        if (hasActiveScenario()) {
            message("Clear the current profiling scenario before creating another one.");
            return;
        }

        class_2338 playerPosition = player.method_24515();
        class_1923 origin = new class_1923(
            Math.floorDiv(playerPosition.method_10263(), CHUNK_SIZE),
            Math.floorDiv(playerPosition.method_10260(), CHUNK_SIZE)
        );
        long started = System.nanoTime();
        try {
            // The fixture is checked again here because the button was added at display time and
            // the resources may have changed since.
            if (!createReloadResourcePolygonScenario(
                clientApi,
                class_1937.field_25179,
                origin,
                playerPosition.method_10264()
            )) {
                message(
                    "The reload fixture is no longer available or reloadable. "
                        + "Restore the resource pack and reopen the fullscreen map."
                );
                return;
            }

            message(
                "Created " + this.resourcePolygons.size() + " reload-fixture polygons in "
                    + elapsedMillis(started) + " ms. Use Day map type and zoom 4098."
            );
        } catch (Exception exception) {
            Journeymap.getLogger().warn(
                "[JMOverlayProfiler] Reload-fixture creation stopped after {} overlays.",
                this.resourcePolygons.size(),
                exception
            );
            message(
                "Creation failed after " + this.resourcePolygons.size()
                    + " polygons. Clear the partial scenario before retrying."
            );
        }
    }

    /**
     * The resource list is emptied even when removals fail, so a second press reports zero
     * polygons.
     */
    private void clearResourcePolygons(IThemeButton button) {
        IClientAPI clientApi = this.api;
        if (clientApi == null) {
            return;
        }

        int count = this.resourcePolygons.size();
        long started = System.nanoTime();
        RuntimeException failure = clearResourcePolygonScenario(clientApi);
        if (failure == null) {
            message("Cleared " + count + " resource-backed polygons in " + elapsedMillis(started) + " ms.");
        } else {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Errors occurred while clearing the resource-polygon scenario.", failure);
            message("Cleared local profiling state after one or more removal errors. See the log.");
        }
    }

    /**
     * Unlike the polygon handlers, the marker grid starts at the player's block position rather
     * than at a chunk boundary.
     */
    private void createResourceMarkers(IThemeButton button) {
        IClientAPI clientApi = this.api;
        class_746 player = class_310.method_1551().field_1724;
        if (clientApi == null || player == null) {
            message("Join a world before creating the marker profiling scenario.");
            return;
        }
        if (!player.field_6002.method_27983().equals(class_1937.field_25179)) {
            message("The marker scenario must be created in the Overworld.");
            return;
        }
        if (hasActiveScenario()) {
            message("Clear the current profiling scenario before creating another one.");
            return;
        }

        long started = System.nanoTime();
        try {
            // The player position is passed directly, so the marker grid begins at the player's
            // block.
            createResourceMarkerScenario(clientApi, class_1937.field_25179, player.method_24515());
            message("Created " + this.resourceMarkers.size() + " resource-backed markers in " + elapsedMillis(started) + " ms.");
        } catch (Exception exception) {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Marker creation stopped after {} overlays.", this.resourceMarkers.size(), exception);
            // Markers shown before the failure stay tracked, so clearResourceMarkers can remove
            // them.
            message("Creation failed after " + this.resourceMarkers.size() + " markers. Clear the partial scenario before retrying.");
        }
    }

    /**
     * Moves every marker by one block along x in each of 5000 passes, alternating direction.
     */
    private void profileResourceMarkerPositions(IThemeButton button) {
        IClientAPI clientApi = markerProfileApi("profiling marker positions");
        if (clientApi == null) {
            return;
        }

        MarkerProfileResult result = profileResourceMarkerPositions(clientApi, MARKER_POSITION_PROFILE_ITERATIONS);
        reportMarkerProfile("position update", result);
    }

    /**
     * Shows every unchanged marker again in each of 8000 passes.
     */
    private void profileResourceMarkerNoOp(IThemeButton button) {
        IClientAPI clientApi = markerProfileApi("profiling marker no-ops");
        if (clientApi == null) {
            return;
        }

        MarkerProfileResult result = profileResourceMarkerNoOp(clientApi, MARKER_NO_OP_PROFILE_ITERATIONS);
        reportMarkerProfile("no-op", result);
    }

    /**
     * Replaces every marker with a freshly created copy in each of 800 passes.
     */
    private void profileResourceMarkerRecreation(IThemeButton button) {
        IClientAPI clientApi = markerProfileApi("profiling marker recreation");
        if (clientApi == null) {
            return;
        }

        MarkerProfileResult result = profileResourceMarkerRecreation(clientApi, MARKER_RECREATION_PROFILE_ITERATIONS);
        reportMarkerProfile("remove/show-new", result);
    }

    @Nullable
    private IClientAPI markerProfileApi(String action) {
        IClientAPI clientApi = this.api;
        class_746 player = class_310.method_1551().field_1724;
        if (clientApi == null || player == null) {
            message("Join a world before " + action + '.');
            return null;
        }
        if (!player.field_6002.method_27983().equals(class_1937.field_25179)) {
            message("The marker scenario must be profiled in the Overworld.");
            return null;
        }
        // Catches partial creation, a partial clear, and a recreation pass that lost a marker.
        if (this.resourceMarkers.size() != MARKER_COUNT) {
            message("Create a complete marker scenario before " + action + '.');
            return null;
        }
        // Set false by a failed profile or by a clear that left markers behind, so a full-sized
        // list is still refused after an error.
        if (!this.resourceMarkerScenarioReady) {
            message("Clear and recreate the marker scenario after a profiling error.");
            return null;
        }
        return clientApi;
    }

    /**
     * The summary is printed in both cases; a failure adds the log warning and a prompt to clear.
     */
    private void reportMarkerProfile(String name, MarkerProfileResult result) {
        String summary = "Profiled " + result.completedIterations() + ' ' + name
            + " batches (" + result.showCount() + " show calls, " + result.removeCount()
            + " remove calls) in " + result.elapsedMillis() + " ms; "
            + this.resourceMarkers.size() + " markers remain managed.";
        if (result.failure() == null) {
            message(summary);
            return;
        }

        Journeymap.getLogger().warn("[JMOverlayProfiler] Marker {} profile stopped with {} markers managed.",
            name, this.resourceMarkers.size(), result.failure());
        message(summary + " Profiling stopped after an operation failed; see the log and clear the scenario.");
    }

    /**
     * Unlike the polygon clears, markers whose removal fails stay tracked, so pressing the button
     * again retries only those.
     */
    private void clearResourceMarkers(IThemeButton button) {
        IClientAPI clientApi = this.api;
        if (clientApi == null) {
            return;
        }

        int count = this.resourceMarkers.size();
        long started = System.nanoTime();
        RuntimeException failure = clearResourceMarkerScenario(clientApi);
        if (failure == null) {
            message("Cleared " + count + " resource-backed markers in " + elapsedMillis(started) + " ms.");
        } else {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Errors occurred while clearing the marker scenario; {} markers remain.", this.resourceMarkers.size(), failure);
            message("Marker cleanup left " + this.resourceMarkers.size() + " entries for another attempt. See the log.");
        }
    }

    /**
     * Creates the native grid iterations times, clearing between batches and timing each phase;
     * with 20 iterations there are 20 creates, 19 clears and 80,000 reported show calls, and the
     * last grid stays active. A creation failure propagates with that batch partly tracked.
     */
    CreationProfileResult profileNativePolygonCreation(IClientAPI clientApi, class_5321<class_1937> dimension, class_1923 origin, int blockY, int iterations) throws Exception {
        if (iterations < 1) {
            throw new IllegalArgumentException("iterations must be positive.");
        }
        // The first batch would fail anyway in createNativePolygonScenario; checking here fails
        // before any timing starts.
        if (hasActiveScenario()) {
            throw new IllegalStateException("A native-polygon scenario is already active.");
        }

        long creationNanos = 0L;
        long cleanupNanos = 0L;
        int completedIterations = 0;
        for (int iteration = 0; iteration < iterations; iteration++) {
            long creationStarted = System.nanoTime();
            createNativePolygonScenario(clientApi, dimension, origin, blockY);
            // Only time inside the create call is counted; the clear below is timed separately.
            creationNanos += System.nanoTime() - creationStarted;
            completedIterations++;

            // The final batch is skipped here, so the method leaves a complete scenario active for
            // the caller to inspect or clear.
            if (iteration + 1 < iterations) {
                long cleanupStarted = System.nanoTime();
                RuntimeException cleanupFailure = clearNativePolygonScenario(clientApi);
                cleanupNanos += System.nanoTime() - cleanupStarted;
                if (cleanupFailure != null) {
                    // The failing clear has already emptied the list and closed the image before
                    // this throw.
                    throw cleanupFailure;
                }
            }
        }
        return new CreationProfileResult(completedIterations, creationNanos, cleanupNanos);
    }

    /**
     * Same loop as the native profile but through the BUTTON_ICON resource path; cleanup removes
     * overlays without closing any image.
     */
    CreationProfileResult profileResourcePolygonCreation(IClientAPI clientApi, class_5321<class_1937> dimension, class_1923 origin, int blockY, int iterations) throws Exception {
        if (iterations < 1) {
            throw new IllegalArgumentException("iterations must be positive.");
        }
        if (hasActiveScenario()) {
            throw new IllegalStateException("A profiling scenario is already active.");
        }

        long creationNanos = 0L;
        long cleanupNanos = 0L;
        int completedIterations = 0;
        for (int iteration = 0; iteration < iterations; iteration++) {
            long creationStarted = System.nanoTime();
            createResourcePolygonScenario(clientApi, dimension, origin, blockY);
            creationNanos += System.nanoTime() - creationStarted;
            completedIterations++;

            if (iteration + 1 < iterations) {
                long cleanupStarted = System.nanoTime();
                RuntimeException cleanupFailure = clearResourcePolygonScenario(clientApi);
                cleanupNanos += System.nanoTime() - cleanupStarted;
                if (cleanupFailure != null) {
                    throw cleanupFailure;
                }
            }
        }
        return new CreationProfileResult(completedIterations, creationNanos, cleanupNanos);
    }

    /**
     * Sets up the shared marker state first, then shows 4000 markers row by row, tracking each one
     * as soon as its show call returns.
     */
    void createResourceMarkerScenario(IClientAPI clientApi, class_5321<class_1937> dimension, class_2338 origin) throws Exception {
        if (hasActiveScenario()) {
            throw new IllegalStateException("A profiling scenario is already active.");
        }

        // Stored before any marker is created so that markerPosition(index, shifted) can rebuild
        // positions later.
        this.resourceMarkerOrigin = Objects.requireNonNull(origin, "origin");
        // One MapImage is shared by all markers; centred anchors place its middle on the marker's
        // point.
        this.resourceMarkerImage = new MapImage(BUTTON_ICON, TEXTURE_SIZE, TEXTURE_SIZE)
            .centerAnchors()
            .setBlur(false);
        this.resourceMarkersShifted = false;
        // Cleared before the loop so a failing creation never leaves the scenario marked ready.
        this.resourceMarkerScenarioReady = false;
        try {
            for (int row = 0; row < MARKER_ROWS; row++) {
                for (int column = 0; column < MARKER_COLUMNS; column++) {
                    // Unshifted grid position: column along x and row along z from the origin
                    // block.
                    MarkerOverlay marker = createResourceMarker(dimension, markerPosition(origin, column, row, false), this.resourceMarkerImage);
                    clientApi.show(marker);
                    this.resourceMarkers.add(marker);
                }
            }
            this.resourceMarkerScenarioReady = true;
        } catch (Exception failure) {
            // With nothing shown, the image and origin are dropped so hasActiveScenario becomes
            // false again; with partial markers they are kept so clearing still works.
            if (this.resourceMarkers.isEmpty()) {
                resetResourceMarkerState();
            }
            throw failure;
        }
    }

    /**
     * Each pass toggles the one-block shift and applies it to every marker through setPoint
     * followed by show; removeCount is always 0.
     */
    MarkerProfileResult profileResourceMarkerPositions(IClientAPI clientApi, int iterations) {
        requireCompleteMarkerScenario(iterations);
        long started = System.nanoTime();
        int showCount = 0;
        int completedIterations = 0;
        for (int iteration = 0; iteration < iterations; iteration++) {
            // The target is the opposite of the state left by the last completed pass, so passes
            // alternate between grid and shifted positions.
            boolean shifted = !this.resourceMarkersShifted;
            for (int index = 0; index < this.resourceMarkers.size(); index++) {
                MarkerOverlay marker = this.resourceMarkers.get(index);
                try {
                    // The index maps back to the grid: index 81 gives column 1, row 1, and the
                    // shifted flag adds one to the column.
                    marker.setPoint(markerPosition(index, shifted));
                    // Counted before the call, so a show that throws is still included in the
                    // reported count.
                    showCount++;
                    clientApi.show(marker);
                } catch (Exception operationFailure) {
                    // The shift flag was not updated for this pass, so markers may be partly
                    // moved; marking the scenario unready forces a clear before further profiling.
                    this.resourceMarkerScenarioReady = false;
                    return new MarkerProfileResult(completedIterations, showCount, 0, System.nanoTime() - started, operationFailure);
                }
            }
            // Updated only after every marker of the pass moved.
            this.resourceMarkersShifted = shifted;
            completedIterations++;
        }
        return new MarkerProfileResult(completedIterations, showCount, 0, System.nanoTime() - started, null);
    }

    /** Shows every already-managed marker again without changing it. */
    MarkerProfileResult profileResourceMarkerNoOp(IClientAPI clientApi, int iterations) {
        // Throws rather than messaging; the button path already checked the same conditions
        // through markerProfileApi.
        requireCompleteMarkerScenario(iterations);
        long started = System.nanoTime();
        int showCount = 0;
        int completedIterations = 0;
        for (int iteration = 0; iteration < iterations; iteration++) {
            for (MarkerOverlay marker : this.resourceMarkers) {
                // Counted before the call, so a failing show is included in the reported total.
                showCount++;
                try {
                    clientApi.show(marker);
                } catch (Exception showFailure) {
                    this.resourceMarkerScenarioReady = false;
                    return new MarkerProfileResult(completedIterations, showCount, 0, System.nanoTime() - started, showFailure);
                }
            }
            completedIterations++;
        }
        return new MarkerProfileResult(completedIterations, showCount, 0, System.nanoTime() - started, null);
    }

    /**
     * Removes every marker and shows a freshly created copy in its place, once per iteration. On the
     * first remove or creation failure, the markers not yet replaced stay tracked for cleanup.
     */
    MarkerProfileResult profileResourceMarkerRecreation(IClientAPI clientApi, int iterations) {
        // Validates iterations and the full marker state first; the counters below include the
        // call that failed, if any.
        requireCompleteMarkerScenario(iterations);
        long started = System.nanoTime();
        int showCount = 0;
        int removeCount = 0;
        int completedIterations = 0;
        for (int iteration = 0; iteration < iterations; iteration++) {
            // Iterates over a snapshot while the replacements go into a separate list, so
            // resourceMarkers is only rewritten once per pass or on failure.
            List<MarkerOverlay> current = new ArrayList<>(this.resourceMarkers);
            List<MarkerOverlay> next = new ArrayList<>(current.size());
            for (int index = 0; index < current.size(); index++) {
                MarkerOverlay marker = current.get(index);
                removeCount++;
                try {
                    clientApi.remove(marker);
                } catch (RuntimeException removeFailure) {
                    // The marker whose removal failed is kept with all later ones: a failure at
                    // index 10 gives 10 replacements, the original marker and 3989 untouched
                    // markers, 4000 entries in all.
                    next.add(marker);
                    next.addAll(current.subList(index + 1, current.size()));
                    this.resourceMarkers.clear();
                    this.resourceMarkers.addAll(next);
                    this.resourceMarkerScenarioReady = false;
                    return new MarkerProfileResult(completedIterations, showCount, removeCount, System.nanoTime() - started, removeFailure);
                }

                try {
                    // Copies dimension, point and icon, so a shifted layout and the shared
                    // MapImage carry over to the replacement.
                    MarkerOverlay replacement = createResourceMarker(marker.getDimension(), marker.getPoint(), marker.getIcon());
                    showCount++;
                    clientApi.show(replacement);
                    next.add(replacement);
                } catch (Exception operationFailure) {
                    // The removed marker is dropped here because it was already removed; a failure
                    // at index 10 leaves 3999 entries, which also blocks later profiling by count.
                    next.addAll(current.subList(index + 1, current.size()));
                    this.resourceMarkers.clear();
                    this.resourceMarkers.addAll(next);
                    this.resourceMarkerScenarioReady = false;
                    return new MarkerProfileResult(completedIterations, showCount, removeCount, System.nanoTime() - started, operationFailure);
                }
            }
            // The whole list is swapped only after every marker in the pass was replaced.
            this.resourceMarkers.clear();
            this.resourceMarkers.addAll(next);
            completedIterations++;
        }
        return new MarkerProfileResult(completedIterations, showCount, removeCount, System.nanoTime() - started, null);
    }

    /** Removes all tracked markers and resets the marker state only after every remove succeeds. */
    @Nullable
    RuntimeException clearResourceMarkerScenario(IClientAPI clientApi) {
        // Cleared first so that even a partly failed clear blocks further profiling.
        this.resourceMarkerScenarioReady = false;
        RuntimeException failure = null;
        List<MarkerOverlay> remaining = new ArrayList<>();
        for (MarkerOverlay marker : this.resourceMarkers) {
            try {
                clientApi.remove(marker);
            } catch (RuntimeException removeFailure) {
                // Every marker is still attempted; failures are folded into the first exception as
                // suppressed ones.
                failure = mergeFailure(failure, removeFailure);
                remaining.add(marker);
            }
        }
        this.resourceMarkers.clear();
        this.resourceMarkers.addAll(remaining);
        // Image, origin and flags are kept while markers remain, so hasActiveScenario stays true
        // until a later clear removes them all.
        if (this.resourceMarkers.isEmpty()) {
            resetResourceMarkerState();
        }
        return failure;
    }

    /**
     * Requires a positive iteration count and a complete, ready marker scenario; throws
     * IllegalArgumentException or IllegalStateException instead of messaging.
     */
    private void requireCompleteMarkerScenario(int iterations) {
        if (iterations < 1) {
            throw new IllegalArgumentException("iterations must be positive.");
        }
        if (this.resourceMarkers.size() != MARKER_COUNT
            || this.resourceMarkerImage == null
            || this.resourceMarkerOrigin == null
            || !this.resourceMarkerScenarioReady) {
            throw new IllegalStateException("A complete marker scenario must be active.");
        }
    }

    /**
     * On MAPPING_STOPPED with an active scenario, clears the native, resource and marker scenarios
     * in that order; each clear runs even if an earlier one reported failures, and their errors
     * are merged into one log warning.
     */
    private void onMappingEvent(MappingEvent event) {
        IClientAPI clientApi = this.api;
        if (event.getStage() != MappingEvent.Stage.MAPPING_STOPPED || clientApi == null || !hasActiveScenario()) {
            return;
        }

        RuntimeException failure = clearNativePolygonScenario(clientApi);
        RuntimeException resourceFailure = clearResourcePolygonScenario(clientApi);
        if (resourceFailure != null) {
            failure = mergeFailure(failure, resourceFailure);
        }
        RuntimeException markerFailure = clearResourceMarkerScenario(clientApi);
        if (markerFailure != null) {
            failure = mergeFailure(failure, markerFailure);
        }
        if (failure != null) {
            Journeymap.getLogger().warn("[JMOverlayProfiler] Errors occurred while clearing the scenario on mapping stop.", failure);
        }
    }

    /**
     * Gets a fresh image from imageFactory and shows one polygon per grid cell, all sharing that
     * image.
     */
    void createNativePolygonScenario(IClientAPI clientApi, class_5321<class_1937> dimension, class_1923 origin, int blockY) throws Exception {
        if (hasActiveScenario()) {
            throw new IllegalStateException("A native-polygon scenario is already active.");
        }

        class_1011 source = Objects.requireNonNull(this.imageFactory.get(), "imageFactory returned null");
        // Stored before the loop so the scenario counts as active even if creation fails partway.
        this.sharedNativeImage = source;
        try {
            for (int row = 0; row < POLYGON_ROWS; row++) {
                for (int column = 0; column < POLYGON_COLUMNS; column++) {
                    PolygonOverlay polygon = createPolygon(dimension, origin, blockY, column, row, source);
                    clientApi.show(polygon);
                    this.nativePolygons.add(polygon);
                }
            }
        } catch (Exception failure) {
            // With no polygon shown the image is closed and the state returns to inactive; once
            // any polygon references it, it stays open until clearNativePolygonScenario removes
            // them.
            if (this.nativePolygons.isEmpty()) {
                try {
                    closeSharedNativeImage();
                } catch (RuntimeException closeFailure) {
                    // A close failure must not hide the creation error, so it is attached as
                    // suppressed.
                    failure.addSuppressed(closeFailure);
                }
            }
            throw failure;
        }
    }

    /**
     * Default resource scenario, textured by BUTTON_ICON.
     */
    void createResourcePolygonScenario(IClientAPI clientApi, class_5321<class_1937> dimension, class_1923 origin, int blockY) throws Exception {
        createResourcePolygonScenario(clientApi, dimension, origin, blockY, BUTTON_ICON);
    }

    /**
     * Creates the resource polygon scenario with the reload fixture texture. Returns false without
     * creating anything when the fixture is not usable.
     */
    boolean createReloadResourcePolygonScenario(
        IClientAPI clientApi,
        class_5321<class_1937> dimension,
        class_1923 origin,
        int blockY
    ) throws Exception {
        // Checked here as well as at button display time because the resources can change in
        // between.
        if (!this.reloadFixtureAvailable.getAsBoolean()) {
            return false;
        }
        createResourcePolygonScenario(clientApi, dimension, origin, blockY, RELOAD_FIXTURE_TEXTURE);
        return true;
    }

    /**
     * Shows one location-textured polygon per grid cell; on failure no rollback happens, and
     * already shown polygons stay tracked for clearResourcePolygonScenario.
     */
    private void createResourcePolygonScenario(
        IClientAPI clientApi,
        class_5321<class_1937> dimension,
        class_1923 origin,
        int blockY,
        class_2960 imageLocation
    ) throws Exception {
        if (hasActiveScenario()) {
            throw new IllegalStateException("A profiling scenario is already active.");
        }

        for (int row = 0; row < POLYGON_ROWS; row++) {
            for (int column = 0; column < POLYGON_COLUMNS; column++) {
                PolygonOverlay polygon = createResourcePolygon(dimension, origin, blockY, column, row, imageLocation);
                clientApi.show(polygon);
                this.resourcePolygons.add(polygon);
            }
        }
    }

    /** Removes every tracked overlay before releasing the shared native image. */
    @Nullable
    RuntimeException clearNativePolygonScenario(IClientAPI clientApi) {
        // Each removal is attempted even after a failure; the first exception carries the later
        // ones as suppressed.
        RuntimeException failure = null;
        for (PolygonOverlay polygon : this.nativePolygons) {
            try {
                clientApi.remove(polygon);
            } catch (RuntimeException removeFailure) {
                failure = mergeFailure(failure, removeFailure);
            }
        }
        // The list is emptied even if removals failed, so failed overlays are no longer tracked
        // here.
        this.nativePolygons.clear();

        try {
            // Runs after the removals so that no overlay in this list still uses the image when it
            // is closed.
            closeSharedNativeImage();
        } catch (RuntimeException closeFailure) {
            failure = mergeFailure(failure, closeFailure);
        }
        return failure;
    }

    /** Removes all tracked resource-backed polygons without closing their shared texture. */
    @Nullable
    RuntimeException clearResourcePolygonScenario(IClientAPI clientApi) {
        // Same pattern as the native clear; the list is emptied whatever the removal results.
        RuntimeException failure = null;
        for (PolygonOverlay polygon : this.resourcePolygons) {
            try {
                clientApi.remove(polygon);
            } catch (RuntimeException removeFailure) {
                failure = mergeFailure(failure, removeFailure);
            }
        }
        this.resourcePolygons.clear();
        return failure;
    }

    /**
     * Package-visible accessors exposing counts and flags for callers outside the button flow.
     */
    int getNativePolygonCount() {
        return this.nativePolygons.size();
    }

    int getResourcePolygonCount() {
        return this.resourcePolygons.size();
    }

    int getResourceMarkerCount() {
        return this.resourceMarkers.size();
    }

    MarkerOverlay getResourceMarker(int index) {
        return this.resourceMarkers.get(index);
    }

    boolean areResourceMarkersShifted() {
        return this.resourceMarkersShifted;
    }

    /**
     * Delegates to the injected supplier, so with the default constructor it repeats the live
     * resource and texture check on each call.
     */
    boolean isReloadFixtureAvailableForDisplay() {
        return this.reloadFixtureAvailable.getAsBoolean();
    }

    @Nullable
    class_1011 getSharedNativeImage() {
        return this.sharedNativeImage;
    }

    /**
     * Any one of these five conditions blocks new scenarios; resourceMarkerOrigin is not checked
     * because it is set and reset together with resourceMarkerImage.
     */
    private boolean hasActiveScenario() {
        return this.sharedNativeImage != null
            || !this.nativePolygons.isEmpty()
            || !this.resourcePolygons.isEmpty()
            || !this.resourceMarkers.isEmpty()
            || this.resourceMarkerImage != null;
    }

    /**
     * Returns the marker fields to their pre-creation values; the marker list itself is handled by
     * the callers.
     */
    private void resetResourceMarkerState() {
        this.resourceMarkerImage = null;
        this.resourceMarkerOrigin = null;
        this.resourceMarkersShifted = false;
        this.resourceMarkerScenarioReady = false;
    }

    private void closeSharedNativeImage() {
        // The field is nulled before close, so if close throws the field is already clear and a
        // second call will not close the same image again.
        class_1011 source = this.sharedNativeImage;
        this.sharedNativeImage = null;
        if (source != null) {
            source.close();
        }
    }

    /**
     * Recovers grid coordinates from a list index using the row-major order the markers were
     * created in.
     */
    private class_2338 markerPosition(int index, boolean shifted) {
        class_2338 origin = Objects.requireNonNull(this.resourceMarkerOrigin, "resourceMarkerOrigin");
        int column = index % MARKER_COLUMNS;
        int row = index / MARKER_COLUMNS;
        return markerPosition(origin, column, row, shifted);
    }

    /**
     * Column 3, row 2 with shifted set passes (4, 0, 2) to method_10069 on the origin; unshifted
     * it passes (3, 0, 2).
     */
    private static class_2338 markerPosition(class_2338 origin, int column, int row, boolean shifted) {
        return origin.method_10069(column + (shifted ? 1 : 0), 0, row);
    }

    /**
     * The dimension is set after construction because this constructor takes only the mod id,
     * point and image.
     */
    private static MarkerOverlay createResourceMarker(class_5321<class_1937> dimension, class_2338 point, MapImage image) {
        MarkerOverlay marker = new MarkerOverlay(MOD_ID, point, image);
        marker.setDimension(dimension);
        return marker;
    }

    /**
     * Builds one 16 x 16 footprint: with origin coordinates (-1, 2) and cell column 0, row 0, minX
     * = -16, minZ = 32, maxX = 0, maxZ = 48, and the four corners run (max,max), (max,min),
     * (min,min), (min,max) at the player's y.
     */
    private static PolygonOverlay createPolygon(class_5321<class_1937> dimension, class_1923 origin, int blockY, int column, int row, class_1011 source) {
        int minX = (origin.field_9181 + column) * CHUNK_SIZE;
        int minZ = (origin.field_9180 + row) * CHUNK_SIZE;
        int maxX = minX + CHUNK_SIZE;
        int maxZ = minZ + CHUNK_SIZE;
        MapPolygon area = new MapPolygon(new class_2338[]{
            new class_2338(maxX, blockY, maxZ),
            new class_2338(maxX, blockY, minZ),
            new class_2338(minX, blockY, minZ),
            new class_2338(minX, blockY, maxZ)
        });
        // setImage passes the shared class_1011 itself, which is why the scenario closes it only
        // after removing every polygon.
        ShapeProperties shape = new ShapeProperties()
            .setImage(source)
            .setFillColor(0xffffff)
            .setFillOpacity(1.0F)
            .setStrokeColor(0xffffff)
            .setStrokeOpacity(0.25F)
            .setStrokeWidth(1.0F);
        return new PolygonOverlay(MOD_ID, dimension, shape, area);
    }

    /**
     * Same footprint geometry as createPolygon, but the image is given by resource location rather
     * than as a shared class_1011.
     */
    private static PolygonOverlay createResourcePolygon(
        class_5321<class_1937> dimension,
        class_1923 origin,
        int blockY,
        int column,
        int row,
        class_2960 imageLocation
    ) {
        int minX = (origin.field_9181 + column) * CHUNK_SIZE;
        int minZ = (origin.field_9180 + row) * CHUNK_SIZE;
        int maxX = minX + CHUNK_SIZE;
        int maxZ = minZ + CHUNK_SIZE;
        MapPolygon area = new MapPolygon(new class_2338[]{
            new class_2338(maxX, blockY, maxZ),
            new class_2338(maxX, blockY, minZ),
            new class_2338(minX, blockY, minZ),
            new class_2338(minX, blockY, maxZ)
        });
        ShapeProperties shape = new ShapeProperties()
            .setImageLocation(imageLocation)
            .setFillColor(0xffffff)
            .setFillOpacity(1.0F)
            .setStrokeColor(0xffffff)
            .setStrokeOpacity(0.25F)
            .setStrokeWidth(1.0F);
        return new PolygonOverlay(MOD_ID, dimension, shape, area);
    }

    /**
     * Returns false when method_18234 reports the fixture missing; otherwise the texture
     * registered under the fixture location is handed to the two-argument check.
     */
    private static boolean isReloadFixtureUsable() {
        class_310 minecraft = class_310.method_1551();
        boolean resourcePresent = minecraft.method_1478().method_18234(RELOAD_FIXTURE_TEXTURE);
        if (!resourcePresent) {
            return false;
        }

        class_1044 registeredTexture = minecraft.method_1531().method_4619(RELOAD_FIXTURE_TEXTURE);
        return isReloadFixtureUsable(true, registeredTexture);
    }

    /**
     * True only when the resource exists and either no texture is registered yet or the registered
     * one is a class_1049; a present resource with any other texture type gives false.
     */
    static boolean isReloadFixtureUsable(boolean resourcePresent, @Nullable class_1044 registeredTexture) {
        return resourcePresent && (registeredTexture == null || registeredTexture instanceof class_1049);
    }

    /**
     * Fills the image in 4 x 4 pixel blocks alternating between two constants: (5, 2) gives (1 +
     * 0) % 2 = 1 and the second constant, while (4, 4) gives (1 + 1) % 2 = 0 and the first.
     */
    private static class_1011 createSharedNativeImage() {
        class_1011 image = new class_1011(TEXTURE_SIZE, TEXTURE_SIZE, false);
        for (int y = 0; y < TEXTURE_SIZE; y++) {
            for (int x = 0; x < TEXTURE_SIZE; x++) {
                boolean alternate = ((x / 4) + (y / 4)) % 2 == 0;
                image.method_4305(x, y, alternate ? 0xffff8c2d : 0xff5b310c);
            }
        }
        return image;
    }

    /**
     * Keeps the first failure and attaches later ones as suppressed; the identity check matters
     * because Throwable.addSuppressed throws IllegalArgumentException for self-suppression.
     */
    private static RuntimeException mergeFailure(@Nullable RuntimeException first, RuntimeException next) {
        if (first == null) {
            return next;
        }
        if (first != next) {
            first.addSuppressed(next);
        }
        return first;
    }

    /**
     * Integer division truncates, so 1,999,999 ns reports as 1 ms.
     */
    private static long elapsedMillis(long started) {
        return (System.nanoTime() - started) / 1_000_000L;
    }

    /**
     * Timing of a polygon creation profile, with durations kept in nanoseconds and converted only
     * for display.
     */
    record CreationProfileResult(int completedIterations, long creationNanos, long cleanupNanos) {
        /**
         * Assumes each completed iteration showed a full grid: 20 iterations report 80,000 show
         * calls.
         */
        int showCount() {
            return this.completedIterations * POLYGON_COUNT;
        }

        long creationMillis() {
            return this.creationNanos / 1_000_000L;
        }

        long cleanupMillis() {
            return this.cleanupNanos / 1_000_000L;
        }
    }

    /**
     * Result of a timed marker profiling run. The failure is null when every iteration completed.
     */
    record MarkerProfileResult(int completedIterations, int showCount, int removeCount, long elapsedNanos, @Nullable Exception failure) {
        /**
         * Truncating conversion, as in the class-level elapsedMillis.
         */
        long elapsedMillis() {
            return this.elapsedNanos / 1_000_000L;
        }
    }

    /**
     * Logs every message and, when field_1705 is non-null, also adds it through that field so it
     * reaches the player in game.
     */
    private static void message(String text) {
        Journeymap.getLogger().info("[JMOverlayProfiler] {}", text);
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1705 != null) {
            minecraft.field_1705.method_1743().method_1812(new class_2585("[JMOverlayProfiler] " + text));
        }
    }
}
