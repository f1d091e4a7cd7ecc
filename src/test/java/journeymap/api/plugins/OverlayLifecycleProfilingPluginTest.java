/*
 * Drives the scenarios of OverlayLifecycleProfilingPlugin against a fresh ClientAPI. Every profile
 * or create call leaves POLYGON_COUNT overworld draw steps. Every clear call must return null,
 * meaning no failure, and must leave no steps behind. The last test checks that the plugin adds
 * its fullscreen buttons only when the dev plugin property is set, and that stopping mapping
 * clears a scenario started from one of those buttons. reset() clears that property and the player
 * after each test so neither carries into the next.
 */
package journeymap.api.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import journeymap.api.common.ClientAPI;
import journeymap.api.common.PluginHelper;
import journeymap.client.JourneymapClient;
import journeymap.client.ui.fullscreen.Fullscreen;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_746;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OverlayLifecycleProfilingPluginTest {

  /**
   * Each scenario creates exactly this many overlays, so step and marker counts are compared
   * against it.
   */
  private static final int COUNT = OverlayLifecycleProfilingPlugin.POLYGON_COUNT;

  private final ClientAPI api = new ClientAPI();
  private final OverlayLifecycleProfilingPlugin plugin = new OverlayLifecycleProfilingPlugin();

  @AfterEach
  void reset() {
    System.clearProperty(PluginHelper.DEV_PLUGIN_PROPERTY);
    class_310.method_1551().field_1724 = null;
  }

  /**
   * Counts the overworld draw steps the API holds now; 0 after a clear means every overlay of the
   * scenario was removed.
   */
  private int steps() {
    return api.getDrawSteps(class_1937.field_25179).size();
  }

  @Test
  void nativeScenarioProfilesThenClearsAndClosesItsImage() throws Exception {
    // The result reports 2 completed iterations, the same as the last argument passed.
    var result = plugin.profileNativePolygonCreation(api, class_1937.field_25179, new class_1923(-2, 3), 64, 2);

    assertEquals(2, result.completedIterations());
    assertEquals(COUNT, plugin.getNativePolygonCount());
    assertEquals(COUNT, steps());
    // Clearing the native scenario also removes its draw steps and closes and drops the shared
    // native image, which the next two assertions check.
    assertNull(plugin.clearNativePolygonScenario(api));
    assertEquals(0, steps());
    assertNull(plugin.getSharedNativeImage());
  }

  @Test
  void resourceScenarioProfilesThenClears() throws Exception {
    var result = plugin.profileResourcePolygonCreation(api, class_1937.field_25179, new class_1923(0, 0), 64, 2);

    assertEquals(2, result.completedIterations());
    assertEquals(COUNT, steps());
    assertNull(plugin.clearResourcePolygonScenario(api));
    assertEquals(0, plugin.getResourcePolygonCount());
    assertEquals(0, steps());
  }

  @Test
  void markerScenarioMovesReshowsRecreatesAndClears() throws Exception {
    // Creates the markers starting at (5, 64, 5); the first one is kept so its movement and later
    // replacement can be checked.
    plugin.createResourceMarkerScenario(api, class_1937.field_25179, new class_2338(5, 64, 5));
    var first = plugin.getResourceMarker(0);

    // One positioning pass re-shows every marker, so showCount equals COUNT, and shifts them one
    // block on X: (5, 64, 5) becomes (6, 64, 5).
    var moved = plugin.profileResourceMarkerPositions(api, 1);
    assertNull(moved.failure());
    assertEquals(COUNT, moved.showCount());
    assertTrue(plugin.areResourceMarkersShifted());
    assertEquals(new class_2338(6, 64, 5), first.getPoint());
    // A pass that changes nothing must also finish without a failure.
    assertNull(plugin.profileResourceMarkerNoOp(api, 2).failure());
    // Recreation removes all COUNT markers and creates new ones, so index 0 holds a different
    // object while the step count stays at COUNT.
    var recreated = plugin.profileResourceMarkerRecreation(api, 1);
    assertNull(recreated.failure());
    assertEquals(COUNT, recreated.removeCount());
    assertNotSame(first, plugin.getResourceMarker(0));
    assertEquals(COUNT, steps());

    assertNull(plugin.clearResourceMarkerScenario(api));
    assertEquals(0, plugin.getResourceMarkerCount());
    assertEquals(0, steps());
  }

  @Test
  void buttonsOnlyWhenDevPluginsAreEnabledAndMappingStopClearsTheScenario() {
    class_310 client = class_310.method_1551();
    client.field_1724 = new class_746(new class_1937(class_1937.field_25179), 0, 64, 0);
    // Without the dev plugin property, initializing the plugin and the fullscreen screen adds no
    // buttons.
    plugin.initialize(api);
    var fullscreen = new Fullscreen(api);
    fullscreen.method_25423(client, class_310.GUI_WIDTH, class_310.GUI_HEIGHT);
    assertTrue(fullscreen.field_22791.isEmpty());

    // With the property set to "true", re-initializing adds the plugin's buttons; the click lands
    // one pixel inside the marker-create button and creates COUNT markers.
    System.setProperty(PluginHelper.DEV_PLUGIN_PROPERTY, "true");
    plugin.initialize(api);
    fullscreen.method_25423(client, class_310.GUI_WIDTH, class_310.GUI_HEIGHT);
    class_339 markerCreate = fullscreen.field_22791.stream()
        .filter(button -> button.method_25369().getString().equals("JMProf marker create"))
        .findFirst().orElseThrow();
    fullscreen.method_25402(markerCreate.field_22760 + 1, markerCreate.field_22761 + 1, 0);
    assertEquals(COUNT, plugin.getResourceMarkerCount());

    // Stopping mapping clears the marker scenario along with its draw steps.
    JourneymapClient.getInstance().stopMapping(false);
    assertEquals(0, plugin.getResourceMarkerCount());
    assertEquals(0, steps());
  }
}
