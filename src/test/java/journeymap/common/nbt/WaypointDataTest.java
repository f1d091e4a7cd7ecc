/*
 * Checks the server-side stores GlobalWaypointData and PlayerWaypointData against a running
 * MinecraftServer over a temporary world folder. Restarting the server over the same folder shows
 * that groups, waypoints and pending entries come back from file. It also shows that, on load,
 * waypoints whose group is not among their owner's groups move to a default group, once. The other
 * tests skip the server: method_75 writes a data object into a fresh class_2487, the test edits
 * that result, and method_77 reads it into a new object, showing that a missing key or bad entry
 * costs only that part.
 */
package journeymap.common.nbt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import journeymap.common.Journeymap;
import journeymap.common.nbt.model.PendingWaypointDTO;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointImpl;
import net.minecraft.class_2487;
import net.minecraft.class_2519;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointDataTest {

  /**
   * A new, empty folder for each test, so every server start within one test sees only what that
   * test saved.
   */
  @TempDir
  Path world;
  MinecraftServer server;

  /**
   * Runs the mod's common initializer once for the whole class, before any test creates data
   * objects.
   */
  @BeforeAll
  static void loadMod() {
    new Journeymap().onInitialize();
  }

  @AfterEach
  void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  /**
   * Stops any running server first, so a second call acts as a restart over the same world folder
   * and loads what the first one saved.
   */
  private void startServer() {
    if (server != null) {
      server.stop();
    }
    server = new MinecraftServer(world);
    server.start();
  }

  @Test
  void savedDataSurvivesARestartFromItsFile() {
    startServer();
    var global = GlobalWaypointData.getGlobalWaypointData();
    global.putGroup(new WaypointGroupImpl("g1"));
    global.putWaypoint(new WaypointImpl("w1", "g1"));
    var players = PlayerWaypointData.getPlayerWaypointData();
    var record = players.getRecord("alice");
    record.putGroup(new WaypointGroupImpl("home"));
    record.putWaypoint(new WaypointImpl("w2", "home"));
    record.putPendingWaypoint("p1", new PendingWaypointDTO(new WaypointImpl("w3", "journeymap_default"),
        "bob", "Bob", PendingWaypointDTO.Visibility.PUBLIC));
    // Player records are saved through saveRecord; the global data gets no such call, yet its file
    // exists after the restart.
    players.saveRecord(record);

    startServer();
    assertTrue(Files.exists(world.resolve("data/journeymap/global_waypoints.dat")));
    // Both stores are fetched again after the restart, so the checks read what the new server
    // loaded.
    global = GlobalWaypointData.getGlobalWaypointData();
    assertEquals("g1", global.getGroups().get("g1").getGuid());
    assertEquals("g1", global.getWaypoints().get("w1").getGroupId());
    var loaded = PlayerWaypointData.getPlayerWaypointData().getRecord("alice");
    assertEquals("home", loaded.getGroups().get("home").getGuid());
    assertEquals("home", loaded.getWaypoints().get("w2").getGroupId());
    var pending = loaded.getPendingWaypoints().get("p1");
    assertEquals("w3", pending.waypoint().getGuid());
    assertEquals("bob", pending.fromPlayerUuid());
    assertEquals("Bob", pending.fromPlayerName());
    assertEquals(PendingWaypointDTO.Visibility.PUBLIC, pending.visibility());
    // Decoded maps stay mutable.
    loaded.getGroups().put("more", new WaypointGroupImpl("more"));
    global.getWaypoints().remove("w1");
  }

  @Test
  void orphanMigrationRunsOncePerInstanceAgainstEachPlayersOwnGroups() {
    startServer();
    var players = PlayerWaypointData.getPlayerWaypointData();
    var alice = players.getRecord("alice");
    alice.putGroup(new WaypointGroupImpl("a-group"));
    alice.putWaypoint(new WaypointImpl("own", "a-group"));
    // death and temp point at journeymap_death and journeymap_temp, groups Alice never adds, while
    // foreign points at b-group, which only Bob owns.
    alice.putWaypoint(new WaypointImpl("death", "journeymap_death"));
    alice.putWaypoint(new WaypointImpl("temp", "journeymap_temp"));
    alice.putWaypoint(new WaypointImpl("foreign", "b-group"));
    players.saveRecord(alice);
    var bob = players.getRecord("bob");
    bob.putGroup(new WaypointGroupImpl("b-group"));
    bob.putWaypoint(new WaypointImpl("mine", "b-group"));
    players.saveRecord(bob);
    var global = GlobalWaypointData.getGlobalWaypointData();
    // lost names a group, gone, that exists nowhere; kept uses journeymap_global_default.
    global.putWaypoint(new WaypointImpl("lost", "gone"));
    global.putWaypoint(new WaypointImpl("kept", "journeymap_global_default"));

    // Already migrated in this instance: nothing changes yet.
    assertEquals("b-group", PlayerWaypointData.getPlayerWaypointData().getRecord("alice").getWaypoints()
        .get("foreign").getGroupId());

    // After this restart, own, death and temp keep their groups. foreign moves to
    // journeymap_default because b-group is not among Alice's groups, Bob's mine keeps b-group,
    // and the player data is left dirty for the next save.
    startServer();
    players = PlayerWaypointData.getPlayerWaypointData();
    var migrated = players.getRecord("alice").getWaypoints();
    assertEquals("a-group", migrated.get("own").getGroupId());
    assertEquals("journeymap_death", migrated.get("death").getGroupId());
    assertEquals("journeymap_temp", migrated.get("temp").getGroupId());
    assertEquals("journeymap_default", migrated.get("foreign").getGroupId());
    assertEquals("b-group", players.getRecord("bob").getWaypoints().get("mine").getGroupId());
    assertTrue(players.isDirty());
    global = GlobalWaypointData.getGlobalWaypointData();
    // lost goes to journeymap_global_default, and a second migrateOrphanWaypoints call finds 0
    // left to move.
    assertEquals("journeymap_global_default", global.getWaypoints().get("lost").getGroupId());
    assertEquals(0, global.migrateOrphanWaypoints());

    // Saved once more, a fresh instance finds nothing to fix and stays clean.
    startServer();
    assertFalse(PlayerWaypointData.getPlayerWaypointData().isDirty());
    assertFalse(GlobalWaypointData.getGlobalWaypointData().isDirty());
  }

  /** A missing field or one entry that fails to parse leaves out only that; the rest loads, so the next save keeps it. */
  @Test
  void aMissingFieldOrABadEntryLeavesOutOnlyThat() {
    var global = new GlobalWaypointData();
    global.putGroup(new WaypointGroupImpl("g1"));
    global.putWaypoint(new WaypointImpl("w1", "g1"));
    var withBadEntry = global.method_75(new class_2487());
    // Adds an entry named bad, whose value is a class_2519 rather than a waypoint, beside the
    // valid w1.
    withBadEntry.method_10562("waypoints").method_10566("bad", new class_2519("not a waypoint"));
    var onlyGroups = global.method_75(new class_2487());
    // A second copy with the whole waypoints key removed, while groups stays.
    onlyGroups.method_10541().remove("waypoints");

    var loadedGlobal = new GlobalWaypointData();
    // Loading drops only bad: g1 and w1 still come back.
    loadedGlobal.method_77(withBadEntry);
    assertEquals(Set.of("g1"), loadedGlobal.getGroups().keySet());
    assertEquals(Set.of("w1"), loadedGlobal.getWaypoints().keySet());
    loadedGlobal = new GlobalWaypointData();
    loadedGlobal.method_77(onlyGroups);
    assertEquals(Set.of("g1"), loadedGlobal.getGroups().keySet());

    var players = new PlayerWaypointData();
    var record = players.getRecord("alice");
    record.putWaypoint(new WaypointImpl("w2", "journeymap_default"));
    players.saveRecord(record);
    var withBadPlayerEntry = players.method_75(new class_2487());
    // The same two cases for player data: a bad entry inside alice's waypoints, and a copy without
    // groups_by_player.
    withBadPlayerEntry.method_10562("waypoints_by_player").method_10562("alice").method_10566("bad", new class_2519("not a waypoint"));
    var withoutGroups = players.method_75(new class_2487());
    withoutGroups.method_10541().remove("groups_by_player");

    for (var saved : new class_2487[] {withBadPlayerEntry, withoutGroups}) {
      var loadedPlayers = new PlayerWaypointData();
      loadedPlayers.method_77(saved);
      // In both cases alice still has exactly w2.
      assertEquals(Set.of("w2"), loadedPlayers.getRecord("alice").getWaypoints().keySet());
    }
  }

  @Test
  void pendingByPlayerIsOptional() {
    var players = new PlayerWaypointData();
    var record = players.getRecord("alice");
    record.putWaypoint(new WaypointImpl("w1", "journeymap_default"));
    record.putPendingWaypoint("p1", new PendingWaypointDTO(new WaypointImpl("w2", "journeymap_default"),
        "bob", "Bob", PendingWaypointDTO.Visibility.PRIVATE));
    players.saveRecord(record);
    var saved = players.method_75(new class_2487());
    // Removes pending_by_player before reading the data back into the same object.
    saved.method_10541().remove("pending_by_player");

    players.method_77(saved);
    // The load keeps the one waypoint and leaves no pending entry, so the p1 held in memory before
    // method_77 does not survive.
    var loaded = players.getRecord("alice");
    assertEquals(1, loaded.getWaypoints().size());
    assertTrue(loaded.getPendingWaypoints().isEmpty());
  }
}
