/*
 * Drives the Waypoint Manager as players on a server that runs the mod, using the inherited
 * helpers to join, press keys and click. The tests switch between the player scope and the global
 * scope. They share waypoints to a second player, who handles them on the pending screen, and they
 * move waypoints between an external local file and the scopes. Results are checked both in the
 * rows on screen and in the server's global and player waypoint data.
 */
package journeymap.client.ui.waypointmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collection;
import java.util.List;

import journeymap.client.InGameTest;
import journeymap.client.ui.waypointmanager.notification.ImportExternalWaypointsScreen;
import journeymap.client.ui.waypointmanager.notification.PendingWaypointsScreen;
import journeymap.client.waypoint.LocalWaypointBackend;
import journeymap.common.nbt.GlobalWaypointData;
import journeymap.common.nbt.PlayerWaypointData;
import journeymap.common.waypoint.WaypointImpl;
import journeymap.common.waypoint.WaypointScope;
import journeymap.common.waypoint.WaypointStore;
import net.minecraft.class_339;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

/**
 * The Waypoint Manager on a server with the mod: scopes, share, pending shares, external
 * waypoints and export.
 */
class RemoteWaypointManagerTest extends InGameTest {

  private File localDir() {
    // The local backend's waypoint folder for the world, used both to seed external waypoints and
    // to read the exported file.
    return gameDir.resolve("journeymap/data/world/waypoints").toFile();
  }

  private void openManager(String player) {
    join(true, player);
    key("key.journeymap.waypoint_manager");
  }

  /** Picks the scope in the selector, whose list opens above it: 0 the player's, 1 the global one. */
  private void scope(int item) {
    class_339 selector = screen().field_22791.stream().filter(ScopeSelectorDropDown.class::isInstance).findFirst().orElseThrow();
    click(selector);
    // The list rows sit above the selector, one selector height each. With a height of 20 at y
    // 100, item 0 is clicked at 100-2*20+2=62 and item 1 at 100-20+2=82.
    click(selector.field_22760 + 2, selector.field_22761 - selector.method_25364() * (2 - item) + 2);
  }

  private List<String> names(Collection<? extends WaypointImpl> waypoints) {
    // Sorted, so the comparisons do not depend on storage order.
    return waypoints.stream().map(WaypointImpl::getName).sorted().toList();
  }

  @Test
  void theGlobalScopeShowsAndEditsGlobalsWhichThePlayerScopeShowsButNeverDeletes() {
    openManager("Player");
    newWaypoint("Mine", "5");
    scope(1);
    assertEquals(WaypointScope.GLOBAL, WaypointStore.getInstance().getActiveScope());
    assertEquals(List.of(), waypointRows());
    newWaypoint("Spawn", "0");
    assertEquals(List.of("Spawn"), names(GlobalWaypointData.getGlobalWaypointData().getWaypoints().values()));
    // The menu is the global scope's: no Share, so its third item is Delete.
    click("Select All");
    action(2);
    click("Cancel");
    scope(0);
    // Back in the player scope, the global waypoints are listed too.
    assertEquals(List.of("Mine", "Spawn"), waypointRows());
    click("Select All");
    action(3);
    // Of the two selected waypoints, only Mine is deleted; the global Spawn is counted as skipped.
    assertEquals("Delete 1 waypoints? 1 global waypoints are skipped.", widget("Delete 1 waypoints? 1 global waypoints are skipped.").method_25369().getString());
    click("Delete");
    settle();
    tick();
    // Spawn survives both in the rows and in the global data.
    assertEquals(List.of("Spawn"), waypointRows());
    assertEquals(List.of("Spawn"), names(GlobalWaypointData.getGlobalWaypointData().getWaypoints().values()));
  }

  @Test
  void aShareBecomesTheOtherPlayersPendingEntryWithABadgeTheyAcceptOrDecline() {
    // Bob joins and leaves once before the share.
    join(true, "Bob");
    leave();
    openManager("Player");
    newWaypoint("First", "1");
    newWaypoint("Second", "2");
    click("Select All");
    // In the player scope the third item is Share; with both rows selected, it sends both
    // waypoints to Bob.
    action(2);
    settle();
    // A class_746 named Bob is built only for its method_5667 value, which keys his record in the
    // player data.
    String bob = new class_746("Bob", null, 0, 0, 0).method_5667().toString();
    assertEquals(2, PlayerWaypointData.getPlayerWaypointData().getRecord(bob).getPendingWaypoints().size());
    leave();

    openManager("Bob");
    // The button's label carries "(!)" while entries are pending; once they are handled it reads
    // "Pending" again.
    click("Pending (!)");
    assertInstanceOf(PendingWaypointsScreen.class, screen());
    click("Accept");
    // The second Decline is pressed, so one entry is accepted and one declined, which leaves one
    // waypoint row.
    click(widget("Decline", 1));
    settle();
    assertTrue(PlayerWaypointData.getPlayerWaypointData().getRecord(bob).getPendingWaypoints().isEmpty());
    click("Close");
    assertEquals(1, waypointRows().size());
    assertEquals("Pending", widget("Pending").method_25369().getString());
  }

  @Test
  void importAddsOnlyTheChosenExternalWaypointsAndExportMergesTheScopeIntoTheLocalFile() {
    LocalWaypointBackend local = new LocalWaypointBackend(localDir());
    // Waypoint ids are the lowercased names, and both waypoints sit in the LOCAL scope of the
    // world's local file.
    for (String name : List.of("Far", "Near")) {
      local.putWaypoint(WaypointScope.LOCAL, waypoint(name.toLowerCase(), name));
    }
    openManager("Player");
    click("Import");
    assertInstanceOf(ImportExternalWaypointsScreen.class, screen());
    // Only the row for Far is picked before Import, so Near stays among the external waypoints.
    click("Far (1, 2, 3)");
    click("Import");
    settle();
    tick();
    assertEquals(List.of("Far"), waypointRows());
    assertEquals(List.of("Near"), names(WaypointStore.getInstance().getExternalWaypoints().waypoints()));

    newWaypoint("Mine", "5");
    action(4);
    click("Export to Local File");
    // The file ends with Far, Mine and Near once each, so the scope was merged in without a second
    // copy of Far.
    assertEquals(List.of("Far", "Mine", "Near"), names(new LocalWaypointBackend(localDir()).getWaypoints(WaypointScope.LOCAL)));
  }
}
